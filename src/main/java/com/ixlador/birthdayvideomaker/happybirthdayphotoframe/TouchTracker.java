/*
 * Tracks where each touch pointer is now and where it was one event earlier, so gesture code can
 * read how far a finger moved and the vector between two fingers. update() must receive each
 * MotionEvent before the getters are read, because it is the only writer of currentPoints and
 * previousPoints. Pointer ids index both arrays directly. An id at or above maxPointers is never
 * stored by update's default branch and throws ArrayIndexOutOfBoundsException in the getters.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

import android.view.MotionEvent;

import java.util.Arrays;

public class TouchTracker {

    private final int maxPointers;
    private final Vector2[] currentPoints;
    private final Vector2[] previousPoints;

    public TouchTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        currentPoints = new Vector2[maxPointers];
        previousPoints = new Vector2[maxPointers];
    }

    /**
     * Returns v2 minus v1, the vector from the first point to the second; (1,2) and (4,6) give
     * (3,4).
     */
    private static Vector2 difference(Vector2 v1, Vector2 v2) {
        if (v1 == null || v2 == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2.subtract(v2, v1);
    }

    public int countActivePointers() {
        int activePointers = 0;
        for (Vector2 p : currentPoints) {
            if (p != null) activePointers++;
        }
        return activePointers;
    }

    /**
     * Throws if either pointer is not currently down.
     */
    public Vector2 getVectorBetween(int pointerId1, int pointerId2) {
        return difference(currentPoints[pointerId1], currentPoints[pointerId2]);
    }

    /**
     * Release events clear the released pointer's slots and a cancel clears every slot. Every other
     * action refreshes each tracked pointer from the event.
     */
    public void update(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index sits in the upper bits of the action, so shifting it down
                // extracts it; the slot is the one of that pointer's id.
                int pointerId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                // The chained assignment clears both slots of the released pointer together.
                currentPoints[pointerId] = previousPoints[pointerId] = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves no pointer behind for the next one.
                Arrays.fill(currentPoints, null);
                Arrays.fill(previousPoints, null);
                break;
            default:
                for (int id = 0; id < maxPointers; id++) {
                    int i = event.findPointerIndex(id);
                    if (i >= 0) {
                        Vector2 newPoint = new Vector2(event.getX(i), event.getY(i));
                        // On a pointer's first event previousPoints stays null, so
                        // getPointerMovement reports zero movement for it.
                        if (currentPoints[id] == null) {
                            currentPoints[id] = newPoint;
                        } else {
                            if (previousPoints[id] != null) {
                                // An existing previous vector is overwritten in place rather than
                                // replaced with a new one.
                                previousPoints[id].set(currentPoints[id]);
                            } else {
                                previousPoints[id] = new Vector2(currentPoints[id]);
                            }
                            // A jump of 64 or more units in one event leaves the current point
                            // unchanged while previous has already been set to it, so that event
                            // reports no movement; (10,10) to (80,10) is 70 apart and is ignored.
                            float distMoved = Vector2.subtract(currentPoints[id], newPoint).length();
                            if (distMoved < 64) {
                                currentPoints[id].set(newPoint);
                            }
                        }
                    } else {
                        // Slots of pointers that the event does not hold are cleared.
                        currentPoints[id] = previousPoints[id] = null;
                    }
                }
                break;
        }
    }

    public boolean isPointerDown(int pointerId) {
        return currentPoints[pointerId] != null;
    }

    public Vector2 getPointerMovement(int pointerId) {
        if (isPointerDown(pointerId)) {
            // With no previous point the current one is subtracted from itself, giving (0,0).
            Vector2 v = previousPoints[pointerId] != null ? previousPoints[pointerId] : currentPoints[pointerId];
            return Vector2.subtract(currentPoints[pointerId], v);
        }
        return new Vector2();
    }

    public Vector2 getPreviousVectorBetween(int pointerId1, int pointerId2) {
        Vector2 oldPos1, oldPos2;
        // If either previous point is missing, both current points are used, so the two positions
        // always come from the same event.
        if (previousPoints[pointerId1] != null && previousPoints[pointerId2] != null) {
            oldPos1 = previousPoints[pointerId1];
            oldPos2 = previousPoints[pointerId2];
        } else {
            oldPos1 = currentPoints[pointerId1];
            oldPos2 = currentPoints[pointerId2];
        }
        return difference(oldPos1, oldPos2);
    }

    public Vector2 getCurrentPosition(int pointerId) {
        // Returns the stored instance, which later update() calls change in place; a pointer that
        // is up gets a new (0,0).
        return currentPoints[pointerId] != null ? currentPoints[pointerId] : new Vector2();
    }

    public Vector2 getPreviousPosition(int pointerId) {
        return previousPoints[pointerId] != null ? previousPoints[pointerId] : new Vector2();
    }
}
