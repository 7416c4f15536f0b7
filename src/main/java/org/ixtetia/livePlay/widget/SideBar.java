/*
 * A vertical letter index with 27 entries, A–Z and #, stacked in equal slots. A touch maps its y
 * position to a slot, highlights it with a filled circle, shows the letter in an optional hint
 * TextView and reports the change to a SideBarListener. Lifting or cancelling hides the hint and
 * reports the letter under the finger. The text color comes from a styled attribute, with
 * 0xFF575757 as the fallback.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.media.AppUtils;

import app.res.attrs.AttrIds;

/**
 * 字母索引侧边栏，显示A-Z和#。
 */
public class SideBar extends View {

   public interface SideBarListener {
      void onTouchingLetterChanged(String currentLetter);
      void onTouchReleased(String currentLetter);
   }
      
   // 字母表
   public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
   public SideBarListener listener;
   public TextView hintView;
   /**
    * Index of the highlighted letter, -1 until the first touch. It is not reset on release, so the
    * last letter stays highlighted.
    */
   public int selectedIdx = -1;
   public final TextPaint textPaint = new TextPaint();
   /**
    * lineHeight and bottomOffset come from the 12dp font metrics taken in the constructor,
    * although onDraw draws at 10dp.
    */
   public final float lineHeight;
   public final float bottomOffset;

   public SideBar(Context context) {
      this(context, null);
   }

   public SideBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.SideBar);
      // The textColor field initializer runs before this body, so an unset attribute keeps
      // 0xFF575757.
      textColor = array.getColor(0, textColor);
      array.recycle();

      textPaint.setAntiAlias(true);
      textPaint.setTextSize(AppUtils.dpToPx(getContext(), 12.0F));

      Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
      lineHeight = fontMetrics.descent - fontMetrics.ascent;
      bottomOffset = fontMetrics.bottom - fontMetrics.descent;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float y = event.getY();
      int oldSelectedIdx = selectedIdx;
      // The slot is y / height × 27, truncated toward zero. With a height of 540, y = 100 gives 5,
      // the letter F. A y slightly above the top still truncates to 0, while y at or past the
      // bottom gives 27, which the range checks reject.
      SideBarListener listener = this.listener;
      // 计算触摸位置对应的字母索引
      int index = (int) (y / getHeight() * LETTERS.length);

      // 触摸结束或取消时，隐藏提示并通知监听器
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         invalidate();
         if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
         }

         // Release reports the letter under the finger even if it matches the one already
         // highlighted.
         if (listener != null && index >= 0 && index < LETTERS.length) {
            listener.onTouchReleased(LETTERS[index]);
         }
      } else {
         // 如果当前触摸的索引与上次不同，并且在有效范围内
         if (oldSelectedIdx != index && index >= 0 && index < LETTERS.length) {
            // The listener and hint update only on a slot change, so moving within one letter
            // produces no repeated callbacks.
            if (listener != null) {
               listener.onTouchingLetterChanged(LETTERS[index]);
            }

            if (hintView != null) {
               hintView.setText(LETTERS[index]);
               hintView.setVisibility(View.VISIBLE);
            }

            selectedIdx = index;
            invalidate(); // 请求重绘
         }
      }

      return true; // 消费事件
   }

   /**
    * 重写onDraw方法，绘制侧边栏。
    */
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      int height = getHeight();
      int width = getWidth();
      // 计算每个字母的高度
      int singleHeight = height / LETTERS.length;

      textPaint.setTextSize(AppUtils.dpToPx(getContext(), 10.0F));
      // Slots use integer division; with a height of 540 each slot is 20px, so letter 0 has its
      // baseline at 10 + lineHeight / 2.
      for (int i = 0; i < LETTERS.length; i++) {
         // 设置画笔颜色
         textPaint.setColor(Color.rgb(33, 65, 98));
         textPaint.setColor(this.textColor);
         // x坐标，使文字水平居中
         float xPos = width / 2.0f - textPaint.measureText(LETTERS[i]) / 2.0f;
         // y坐标，使文字垂直居中
         float yPos = singleHeight * (i + 0.5f) + lineHeight / 2;

         // 如果当前字母是选中项，则特殊绘制
         if (i == selectedIdx) {
            // The circle of radius lineHeight / 2 sits a quarter line above the baseline, shifted
            // down by bottomOffset. The paint then turns white so the selected letter reads on it,
            // and the next iteration resets the color.
            int color = 0xFFF1535D;
            textPaint.setColor(color); // 选中颜色
            // 绘制一个圆圈作为选中背景
            canvas.drawCircle(width / 2.0f, yPos - lineHeight / 4 + bottomOffset, lineHeight / 2, textPaint);
            textPaint.setColor(Color.WHITE);
         }

         // 绘制文字
         canvas.drawText(LETTERS[i], xPos, yPos, textPaint);
      }
   }

   // 设置监听器的方法
   public void setOnTouchingLetterChangedListener(SideBarListener listener) {
      this.listener = listener;
   }

   // 设置提示框的方法
   public void setTextView(TextView hintView) {
      this.hintView = hintView;
   }

   /**
    * Declared last but still assigned before the constructor body runs; each letter is drawn in
    * this color unless it is selected.
    */
   public int textColor = 0xFF575757;
}
