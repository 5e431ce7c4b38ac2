/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): the data
 * behind an entity on the story editors' canvas. A sticker's layer holds nothing of its own; its
 * place, size and turn are kept in the entity's matrix (see MotionEntity).
 */
package team.uptech.motionviews.viewmodel;

public class Layer {
}
