package com.welrevel.matchinggame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A card: shows its src (the card back) until it is flipped, then the drawable given by
 * setFlippedDrawable. A tap on an enabled card calls the listener's onClick, then flips it.
 */
public class FlipImageView extends ImageView implements View.OnClickListener {

    private static final long FLIP_DURATION = 300;

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    private final Drawable backDrawable;
    private Drawable flippedDrawable;
    private boolean isFlipped;
    private OnFlipListener listener;

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backDrawable = getDrawable();
        setOnClickListener(this);
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
        toggleFlip();
    }

    /**
     * Turns the card edge-on, swaps its side and turns it back.
     */
    public void toggleFlip() {
        if (listener != null) {
            listener.onFlipStart(this);
        }
        isFlipped = !isFlipped;
        animate().rotationY(90).setDuration(FLIP_DURATION / 2).withEndAction(() -> {
            setImageDrawable(isFlipped ? flippedDrawable : backDrawable);
            setRotationY(-90);
            animate().rotationY(0).setDuration(FLIP_DURATION / 2).withEndAction(() -> {
                if (listener != null) {
                    listener.onFlipEnd(this);
                }
            });
        });
    }
}
