package unnamed;

public interface ItemListener
{
	public void onItemAdded(Article item);
	public void onItemRemoved(Article item);
	public void onItemChanged(Article item);
}
