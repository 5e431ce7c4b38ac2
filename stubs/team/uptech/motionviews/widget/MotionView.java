/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): the story
 * editors' canvas. It holds text, emoji and bitmap stickers (entities) over the photo, draws them,
 * and lets a finger select, move, pinch-scale and turn them; in DRAW mode a finger draws brush
 * strokes instead. What it does with a touch is told to the editor by local broadcasts carrying the
 * touch point in the canvas (TB_LOCATION_X/Y): MoveGestureDetector.ACTION_DOWN when a finger comes
 * down, HIDE_IMAGE_EDIT_BUTTONS while a selected sticker is dragged, SHOW_IMAGE_EDIT_BUTTONS when
 * the finger lifts, TEXT_EDIT_DOUBLE_TAP on a double tap; the editor selects, deletes (over its
 * trash box) and unselects through the methods below.
 *
 * Every added stroke or sticker is one step in objects (a sticker adds the word marker, and is
 * added at that step's index); undo takes the last step back. A sticker may have a twin added
 * with addScaledEntity at the same index: scaleEntities places each twin like its on-screen
 * sticker, scaled by drawScaleX/drawScaleY to the photo's own size, for drawing onto the photo.
 */
package team.uptech.motionviews.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almeros.android.multitouch.MoveGestureDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

public class MotionView extends FrameLayout {

    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);
    }

    /** A brush stroke with the paint it was drawn with. */
    public static class Line {
        final Path path;
        final Paint paint;

        Line(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    // Edit modes (editType).
    public final int NONE = 0;
    public final int TEXT = 1;
    public final int DRAW = 2;
    public final int EMOJI = 3;
    public final int SONG = 4;
    public int editType = NONE;

    /** The history marker of an added sticker. */
    public final String word = "word";
    public final List<Object> objects = new ArrayList<>();
    /** The photos under the canvas. */
    public final List<String> bitmaps = new ArrayList<>();
    /** Photo pixels per canvas pixel. */
    public float drawScaleX = 1f;
    public float drawScaleY = 1f;

    public Paint drawPaint = new Paint();
    public Path drawPath = new Path();
    public int paintColor = Color.WHITE;
    private int brushSize = 10;

    private final List<MotionEntity> entities = new ArrayList<>();
    private final List<MotionEntity> scaledEntities = new ArrayList<>();
    private List<MotionEntity> scaledOutput = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    @Nullable
    private MotionEntity selectedEntity;
    @Nullable
    private MotionViewCallback motionViewCallback;
    private final Paint selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MoveGestureDetector moveGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private float lastAngle = Float.NaN;

    public MotionView(Context context) {
        super(context);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setFocusable(true);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setColor(Color.WHITE);
        selectedBorderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        moveGestureDetector = new MoveGestureDetector(context, detector -> {
            if (selectedEntity != null) {
                selectedEntity.moveBy(detector.getFocusDelta().x, detector.getFocusDelta().y);
                invalidate();
            }
            return true;
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedEntity != null) {
                    selectedEntity.scaleBy(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                send("TEXT_EDIT_DOUBLE_TAP", e);
                if (selectedEntity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(@Nullable MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        drawPaint.setStrokeWidth(brushSize);
    }

    /** Strokes glow in the brush colour around a white core. */
    public void enableGlowEffect() {
        drawPaint.setShadowLayer(30, 0, 0, paintColor);
        drawPaint.setColor(Color.WHITE);
    }

    public void disableGlowEffect() {
        drawPaint.setShadowLayer(0, 0, 0, Color.WHITE);
        drawPaint.setColor(paintColor);
    }

    public List<MotionEntity> getEntities() {
        return entities;
    }

    /** Shows the given stickers as they are (the output canvas). */
    public void setEntities(List<MotionEntity> list) {
        entities.clear();
        entities.addAll(list);
        invalidate();
    }

    public void setLines(List<Line> list) {
        lines.clear();
        lines.addAll(list);
        invalidate();
    }

    /** The strokes, scaled to the photo's size. */
    public List<Line> getScaledLines() {
        Matrix scale = new Matrix();
        scale.setScale(drawScaleX, drawScaleY);
        List<Line> scaled = new ArrayList<>();
        for (Line line : lines) {
            Path path = new Path(line.path);
            path.transform(scale);
            Paint paint = new Paint(line.paint);
            paint.setStrokeWidth(line.paint.getStrokeWidth() * drawScaleX);
            scaled.add(new Line(path, paint));
        }
        return scaled;
    }

    /** Adds a sticker at the history index, selected. */
    public void addEntityAndPosition(MotionEntity entity, int position) {
        entity.setPosition(position);
        entities.add(entity);
        selectEntity(entity, true);
    }

    /** Adds the twin drawn onto the photo for the sticker added at the same index. */
    public void addScaledEntity(MotionEntity entity, int position) {
        entity.setPosition(position);
        scaledEntities.add(entity);
    }

    /** Places each on-screen sticker's twin like it, at the photo's scale (see getScaledEntities). */
    public void scaleEntities() {
        List<MotionEntity> output = new ArrayList<>();
        for (MotionEntity entity : entities) {
            MotionEntity twin = twinOf(entity);
            if (twin == null) {
                continue;
            }
            if (twin instanceof TextEntity) {
                // The on-screen text may have been edited since the twin was made.
                TextEntity text = (TextEntity) twin;
                text.getLayer().setText(((TextEntity) entity).getLayer().getText());
                text.getLayer().setFont(((TextEntity) entity).getLayer().getFont());
                text.update();
            }
            twin.getMatrix().set(entity.getMatrix());
            twin.getMatrix().postScale(drawScaleX, drawScaleY);
            output.add(twin);
        }
        scaledOutput = output;
    }

    public List<MotionEntity> getScaledEntities() {
        return scaledOutput;
    }

    @Nullable
    private MotionEntity twinOf(MotionEntity entity) {
        for (MotionEntity twin : scaledEntities) {
            if (twin.getPosition() == entity.getPosition() && twin.getClass() == entity.getClass()) {
                return twin;
            }
        }
        return null;
    }

    @Nullable
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public void selectEntity(@Nullable MotionEntity entity, boolean updateCallback) {
        selectedEntity = entity;
        invalidate();
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    public void unselectEntity() {
        if (selectedEntity != null) {
            selectedEntity.setEditing(false);
            selectEntity(null, true);
        }
    }

    /** The topmost sticker under the point, or null. */
    @Nullable
    public MotionEntity findEntityAtPoint(float x, float y) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).contains(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    /** Draws the selected sticker over the others. */
    public void bringSelectedToFront() {
        if (selectedEntity != null && entities.remove(selectedEntity)) {
            entities.add(selectedEntity);
            invalidate();
        }
    }

    public void deletedSelectedEntity() {
        if (selectedEntity != null) {
            entities.remove(selectedEntity);
            scaledEntities.remove(twinOf(selectedEntity));
            selectEntity(null, true);
        }
    }

    /** Drops the bitmap stickers' twins (the song card's, when the song is taken off). */
    public void deleteScaledImageEntities() {
        removeImageEntities(scaledEntities);
    }

    /** Drops the bitmap stickers and their twins (before a new song card is added). */
    public void deleteImageEntities() {
        removeImageEntities(entities);
        removeImageEntities(scaledEntities);
        if (selectedEntity instanceof ImageEntity) {
            selectEntity(null, true);
        }
        invalidate();
    }

    private static void removeImageEntities(List<MotionEntity> list) {
        Iterator<MotionEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof ImageEntity) {
                iterator.remove();
            }
        }
    }

    public boolean hasUndo() {
        return !objects.isEmpty();
    }

    /** Takes back the last stroke or sticker. */
    public void undo() {
        if (objects.isEmpty()) {
            return;
        }
        int index = objects.size() - 1;
        Object last = objects.remove(index);
        if (last instanceof Line) {
            lines.remove(last);
        } else {
            removeAt(entities, index);
            removeAt(scaledEntities, index);
            if (selectedEntity != null && !entities.contains(selectedEntity)) {
                selectEntity(null, true);
            }
        }
        invalidate();
    }

    private static void removeAt(List<MotionEntity> list, int position) {
        Iterator<MotionEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPosition() == position) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Line line : lines) {
            canvas.drawPath(line.path, line.paint);
        }
        if (editType == DRAW) {
            canvas.drawPath(drawPath, drawPaint);
        }
        for (MotionEntity entity : entities) {
            entity.draw(canvas, entity == selectedEntity ? selectedBorderPaint : null);
        }
    }

    private void send(String action, MotionEvent event) {
        Intent intent = new Intent(action);
        intent.putExtra("TB_LOCATION_X", (int) event.getX());
        intent.putExtra("TB_LOCATION_Y", (int) event.getY());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (editType == DRAW) {
            return onDrawTouch(event, action);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            send(MoveGestureDetector.ACTION_DOWN, event);
            if (selectedEntity == null) {
                MotionEntity touched = findEntityAtPoint(event.getX(), event.getY());
                if (touched != null) {
                    selectEntity(touched, true);
                }
            }
        }
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        moveGestureDetector.onTouchEvent(event);
        rotate(event, action);
        if (action == MotionEvent.ACTION_MOVE && selectedEntity != null) {
            send("HIDE_IMAGE_EDIT_BUTTONS", event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            send("SHOW_IMAGE_EDIT_BUTTONS", event);
        }
        return true;
    }

    /** Turns the selected sticker by the change in angle between the first two fingers. */
    private void rotate(MotionEvent event, int action) {
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastAngle) && selectedEntity != null && action == MotionEvent.ACTION_MOVE) {
            selectedEntity.rotateBy(angle - lastAngle);
            invalidate();
        }
        lastAngle = angle;
    }

    private boolean onDrawTouch(MotionEvent event, int action) {
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            send(MoveGestureDetector.ACTION_DOWN, event);
            drawPath = new Path();
            drawPath.moveTo(x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            drawPath.lineTo(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            drawPath.lineTo(x, y);
            Line line = new Line(drawPath, new Paint(drawPaint));
            lines.add(line);
            objects.add(line);
            drawPath = new Path();
            send("SHOW_IMAGE_EDIT_BUTTONS", event);
        }
        invalidate();
        return true;
    }
}
