/*
 * Mutable holder for the settings and live state of a page indicator drawing: sizes, colors,
 * durations, orientation, and the selected and previous positions with progress. Values are only
 * stored and returned; setters do no validation, so negative or out-of-range numbers pass through
 * unchanged. Three getters substitute a default when their field is null and write it back, so
 * those fields read as non-null from then on.
 */
package com.rd.draw.data;

import androidx.annotation.NonNull;

import animation.AnimationType;

public class IndicatorAttributes {

    /**
     * Left null until set; read through getAnimationType, which falls back to NONE.
     */
    private AnimationType animationType;
    private boolean autoVisibility;

    /**
     * Getter returns 3 if setPageCount is never called.
     */
    private int pageCount = 3;

    private boolean fadeOnIdle;
    /**
     * Held as a long, unlike the int animation and fade durations below.
     */
    private long idleDuration;

    private boolean visibleOnSwipe;

    private boolean holdBetween;
    private int selectedPosition;
    /**
     * Starts at -1 while selectedPosition starts at 0, so an unset index can be told apart from
     * position zero.
     */
    private int selectedIndex = -1;
    /**
     * Not updated when selectedPosition changes; callers must set it themselves.
     */
    private int previousSelectedPosition;
    private float progress;
    private boolean interactive;

    private Orientation orientation;
    private int orientationOffset;
    private long animationStartTime;

    private int radius;

    /**
     * The selected and unselected radii are stored apart from radius; nothing here derives one
     * from another.
     */
    private int selectedRadius;
    private int unselectedRadius;

    private int padding;
    private int scaleFactor;
    private int strokeWidth;
    private int coordinate;
    private Interactivity interactivity;
    /**
     * Colors are plain ints.
     */
    private int selectedColor;
    private int unselectedColor;
    private int animationDuration;
    private int fadeDuration;

    @NonNull
    public AnimationType getAnimationType() {
        // A null set explicitly is also replaced by NONE at the next read.
        if (animationType == null) {
            animationType = AnimationType.NONE;
        }
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    @NonNull
    public Orientation getOrientation() {
        // Same lazy default as animationType, with HORIZONTAL.
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }
        return orientation;
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    /**
     * Any value is stored, including zero or negative counts.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFadeOnIdle(boolean fadeOnIdle) {
        this.fadeOnIdle = fadeOnIdle;
    }

    public void setVisibleOnSwipe(boolean visibleOnSwipe) {
        this.visibleOnSwipe = visibleOnSwipe;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setHoldBetween(boolean holdBetween) {
        this.holdBetween = holdBetween;
    }

    public void setIdleDuration(long idleDuration) {
        this.idleDuration = idleDuration;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setOrientationOffset(int orientationOffset) {
        this.orientationOffset = orientationOffset;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setUnselectedRadius(int unselectedRadius) {
        this.unselectedRadius = unselectedRadius;
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
    }

    public void setCoordinate(int coordinate) {
        this.coordinate = coordinate;
    }

    public void setInteractivity(Interactivity interactivity) {
        this.interactivity = interactivity;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    /**
     * Setting -1 again restores the initial unset state.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public long getAnimationStartTime() {
        return animationStartTime;
    }

    public void setAnimationStartTime(long animationStartTime) {
        this.animationStartTime = animationStartTime;
    }

    public void setPreviousSelectedPosition(int previousSelectedPosition) {
        this.previousSelectedPosition = previousSelectedPosition;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public long getIdleDuration() {
        return idleDuration;
    }

    public int getOrientationOffset() {
        return orientationOffset;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public int getPadding() {
        return padding;
    }

    public int getUnselectedRadius() {
        return unselectedRadius;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getCoordinate() {
        return coordinate;
    }

    @NonNull
    public Interactivity getInteractivity() {
        // Same lazy default, with Off.
        if (interactivity == null) {
            interactivity = Interactivity.Off;
        }
        return interactivity;
    }

    public float getProgress() {
        return progress;
    }

    public int getRadius() {
        return radius;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPreviousSelectedPosition() {
        return previousSelectedPosition;
    }

    /**
     * Boolean getters use the get prefix rather than is.
     */
    public boolean getAutoVisibility() {
        return autoVisibility;
    }

    public boolean getFadeOnIdle() {
        return fadeOnIdle;
    }

    public boolean getVisibleOnSwipe() {
        return visibleOnSwipe;
    }

    public boolean getInteractive() {
        return interactive;
    }
}
