/*
 * Moves one text item leftwards across a width-by-height area. The constructor picks a random
 * speed and position, and draw renders at most 30 characters on one line. advance shifts the text
 * by speed each frame and empties it past the left edge. setText restarts it beyond the right edge
 * at a new random speed and height.
 */
package app.widget.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.Random;

public class TextDrift {
    public boolean done;
    public int height;
    public Random random;
    public float spacing;
    public float speed;
    public String text;
    public int width;
    public float x;
    public float y;

    public TextDrift(String text, int width, int height, Random random, float spacing) {
        this.done = false;
        this.text = text;
        this.width = width;
        this.height = height;
        this.random = random;
        this.spacing = spacing;
        this.speed = 1.1F + random.nextInt(3);
        this.x = random.nextInt((int)(width + spacing));
        // y lies between spacing and height minus spacing; for height 200 and spacing 20 the range
        // is 20 to 179.
        this.y = random.nextInt((int)(height - 2.0F * spacing)) + spacing;
    }

    public void draw(Canvas canvas, Paint paint) {
        if(!TextUtils.isEmpty(this.text)) {
            String shown = this.text;
            // Text longer than 30 characters keeps its first 27 plus "...", so the drawn text is
            // at most 30 long.
            if(this.text.length() > 30) {
                StringBuilder builder = new StringBuilder();
                String full = this.text;
                builder.append(full.substring(0, 27));
                builder.append("...");
                shown = builder.toString();
            }

            String line = shown.replace("\n", "");
            canvas.drawText(line, this.x, this.y, paint);
        }
    }

    public String getText() {
        return this.text;
    }

    public boolean advance() {
        this.x -= this.speed;
        // Ends once x drops below -2*spacing-10, which is -50 for spacing 20.
        if(this.x + this.spacing < -this.spacing - 10.0F) {
            this.text = "";
            return false;
        } else {
            return true;
        }
    }

    public final void reset() {
        this.speed = 3.0F + this.random.nextInt(5);

        try {
            // Starts past the right edge by spacing per character, capped at 30 characters. A null
            // text throws, and the start falls back to width.
            this.x = this.width + this.spacing * Math.min(this.text.length(), 30);
        } catch (Exception e) {
            this.x = this.width;
        }

        this.y = this.random.nextInt(this.height);
    }

    public void setText(String text) {
        this.text = text;
        this.reset();
    }
}
