/*
 * Callbacks fired when an Article's thumbnail, photo or body is set.
 */
package unnamed;

public interface ItemListener
{
	public void onThumbnailSet(Article item);
	public void onPhotoSet(Article item);
	public void onBodySet(Article item);
}
