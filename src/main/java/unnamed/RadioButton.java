/*
 * A toggle drawn with /rb.png. When it belongs to a group, checking it goes through the group's
 * switchTo. imageAnchor is 1 when the button is checked and 4 when it is not.
 */
package unnamed;

public final class RadioButton extends IconToggle {
   
   private RadioGroup group;
   
   public RadioButton(Object content) {
      super(ImageCache.getImage("/rb.png"), content);
      this.alignment = 8;
      this.textAnchor = 8;
   }
   
   /**
    * Sets state without repainting.
    */
   public final void setGroup(RadioGroup group, boolean checked) {
      this.checked = checked;
      this.group = group;
      this.imageAnchor = checked?1:4;
   }
   
   public final void setChecked(boolean checked) {
      if(this.group != null) {
         // In a group, only an unchecked-to-checked change acts, and unchecking is ignored.
         if(!this.checked && checked) {
            this.group.switchTo(this);
         }
      } else {
         this.checked = checked;
         this.imageAnchor = checked?1:4;
      }

      this.repaintParent();
   }
}
