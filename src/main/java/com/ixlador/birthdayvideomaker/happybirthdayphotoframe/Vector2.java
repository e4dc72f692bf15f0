/*
 * A mutable 2-D float vector. subtract, normalize and angleBetween return new instances. setXY,
 * set and add change the receiver and return it so calls can be chained.
 */
package com.ixlador.birthdayvideomaker.happybirthdayphotoframe;

public class Vector2 {

    private float x;
    private float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 rhs) {
        this.x = rhs.x;
        this.y = rhs.y;
    }

    /**
     * Returns rhs minus lhs; (5,7) and (2,3) give (3,4).
     */
    public static Vector2 subtract(Vector2 rhs, Vector2 lhs) {
        return new Vector2(rhs.x - lhs.x, rhs.y - lhs.y);
    }

    public static float angleBetween(Vector2 p1, Vector2 p2) {
        Vector2 n1 = normalize(p1);
        Vector2 n2 = normalize(p2);
        // Signed angle from p1 to p2 in radians, not wrapped, so it can reach ±2π; p1=(1,0) and
        // p2=(0,1) give π/2.
        double theta = Math.atan2(n2.y, n2.x) - Math.atan2(n1.y, n1.x);
        return (float) (theta);
    }

    public static Vector2 normalize(Vector2 v) {
        float len = v.length();
        // A zero-length vector gives (0,0) instead of NaN components.
        return len == 0.0f ? new Vector2() : new Vector2(v.x / len, v.y / len);
    }

    public float getX() {
        return x;
    }

    public Vector2 setXY(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    public float getY() {
        return y;
    }

    public Vector2 add(Vector2 other) {
        this.x += other.getX();
        this.y += other.getY();
        return this;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
