// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids): emits copies of a drawable from the middle of
// a view, drawn on a view laid over the activity's content. Speeds are dp per ms, angles degrees clockwise
// from the right, acceleration dp per ms², rotation speed degrees per second. The overlay goes away when the
// last particle has lived its time.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    final Activity activity;
    final int maxParticles;
    final Drawable drawable;
    final long timeToLive;
    final float density;
    final Random random = new Random();
    float speedMin, speedMax;
    int angleMin, angleMax;
    float scaleMin = 1, scaleMax = 1;
    float rotationSpeed;
    float accel, accelAngle;
    long fadeOutMs;
    Interpolator fadeOut = new LinearInterpolator();

    static class Particle {
        long born;
        float x, y, vx, vy, scale, rotationSpeed;
    }

    public ParticleSystem(Activity a, int maxParticles, int drawableResId, long timeToLive) {
        activity = a;
        this.maxParticles = maxParticles;
        drawable = a.getResources().getDrawable(drawableResId, a.getTheme()).mutate();
        this.timeToLive = timeToLive;
        density = a.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        accel = value;
        accelAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long ms, Interpolator interpolator) {
        fadeOutMs = ms;
        fadeOut = interpolator;
        return this;
    }

    float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public void emit(View emitter, final int particlesPerSecond, final int emittingTime) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] from = new int[2], to = new int[2];
        emitter.getLocationInWindow(from);
        content.getLocationInWindow(to);
        final float x0 = from[0] - to[0] + emitter.getWidth() / 2f;
        final float y0 = from[1] - to[1] + emitter.getHeight() / 2f;
        // Keeps every particle ever emitted; Leonids fills a pool of maxParticles particles up
        // front and reuses them.
        final List<Particle> particles = new ArrayList<>();
        final float ax = (float) (accel * density * Math.cos(Math.toRadians(accelAngle)));
        final float ay = (float) (accel * density * Math.sin(Math.toRadians(accelAngle)));
        final int size = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (24 * density);

        final View overlay = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                long now = now();
                for (Particle p : particles) {
                    float t = now - p.born;
                    if (t > timeToLive) continue;
                    float fadeStart = timeToLive - fadeOutMs;
                    float alpha = t < fadeStart ? 1 : 1 - fadeOut.getInterpolation((t - fadeStart) / fadeOutMs);
                    canvas.save();
                    canvas.translate(p.x + p.vx * t + ax * t * t / 2, p.y + p.vy * t + ay * t * t / 2);
                    canvas.rotate(p.rotationSpeed * t / 1000);
                    canvas.scale(p.scale, p.scale);
                    // A square from the width alone, so a non-square drawable is stretched;
                    // Leonids draws its image at its own width and height.
                    drawable.setBounds(-size / 2, -size / 2, size / 2, size / 2);
                    drawable.setAlpha((int) (255 * alpha));
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        };
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final ValueAnimator clock = ValueAnimator.ofInt(0, 1);
        clock.setDuration(emittingTime + timeToLive);
        clock.setInterpolator(new LinearInterpolator());
        clock.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int emitted;

            public void onAnimationUpdate(ValueAnimator a) {
                long played = a.getCurrentPlayTime();
                long due = Math.min(played, emittingTime) * particlesPerSecond / 1000 + 1;
                long now = now();
                for (; emitted < due; emitted++) {
                    if (alive(particles, now) >= maxParticles) break;
                    Particle p = new Particle();
                    p.born = now;
                    p.x = x0;
                    p.y = y0;
                    float speed = between(speedMin, speedMax) * density;
                    double angle = Math.toRadians(between(angleMin, angleMax));
                    p.vx = (float) (speed * Math.cos(angle));
                    p.vy = (float) (speed * Math.sin(angle));
                    p.scale = between(scaleMin, scaleMax);
                    p.rotationSpeed = rotationSpeed;
                    particles.add(p);
                }
                overlay.invalidate();
            }
        });
        clock.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                content.removeView(overlay);
            }
        });
        clock.start();
    }

    int alive(List<Particle> particles, long now) {
        int n = 0;
        for (Particle p : particles) if (now - p.born <= timeToLive) n++;
        return n;
    }

    static long now() {
        return SystemClock.uptimeMillis();
    }
}
