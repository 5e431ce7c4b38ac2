/*
 * Callback through which the color adapter hands over a tapped color.
 */
package team.uptech.motionviews.ui;

public interface OnItemClickListener
{
    void onItemClick(ImageEditColor color);
}
