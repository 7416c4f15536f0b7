package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.emoji.EmojiResources;
import app.emoji.EmojiSpan;

import app.media.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持表情文本的控件
 *
 */
public final class EmojiTextView extends AppCompatTextView {
  /**
   * The constant emojiPattern.
   */
  public static final Pattern emojiPattern;
  /**
   * Created in the static block below together with emojiPattern; it only exposes the pattern
   * through getPattern.
   */
  public static final Companion companion;
  /**
   * The View cache.
   */
  public Map<Integer, View> viewCache = (Map) (new LinkedHashMap());

  /**
   * Instantiates a new Emoji text view.
   *
   * @param context the context
   */
  public EmojiTextView(Context context) {
    // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
    this(context, null, 0, 6, null);
  }

  /**
   * Instantiates a new Emoji text view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public EmojiTextView(Context context, AttributeSet attrs) {
    // Mask 4 keeps the given attrs and only defaults defStyleAttr to 0.
    this(context, attrs, 0, 4, null);
  }

  /**
   * Instantiates a new Emoji text view.
   *
   * @param context      the context
   * @param attrs        the attrs
   * @param defStyleAttr the def style attr
   */
  public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Instantiates a new Emoji text view, using defaults for the arguments marked in mask.
   *
   * @param context      the context
   * @param attrs        the attrs
   * @param defStyleAttr the def style attr
   * @param mask         the default argument mask
   * @param marker       unused
   */
  public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  /**
   * Gets the emoji pattern.
   *
   * @return the pattern
   */
  public static final Pattern getEmojiPattern() {
    return emojiPattern;
  }

  /**
   * Calls setEmojiText with default values for the arguments marked in mask.
   *
   * @param view      the view
   * @param text      the text
   * @param textSize  the text size
   * @param highlight the highlight
   * @param mask      the default argument mask
   * @param marker    unused
   */
  public static void setEmojiText$default(EmojiTextView view, CharSequence text, float textSize, String highlight, int mask, Object marker) {
    // Bit 2 marks textSize as omitted, giving a 20 dp emoji size. Bit 4 marks highlight as
    // omitted, giving no highlighting.
    if ((mask & 2) != 0) {
      textSize = 20.0F;
    }

    if ((mask & 4) != 0) {
      highlight = (String) null;
    }

    view.setEmojiText(text, textSize, highlight);
  }

  /**
   * Sets emoji text.
   *
   * @param text      the text
   * @param textSize  the emoji size
   * @param highlight the pattern to highlight, or null
   */
  public final void setEmojiText(CharSequence text, float textSize, String highlight) {
    // Checked exceptions, such as a failed asset read, reach the caller unwrapped.
    try {
      // The text is cleared first, so if a later step throws, the view is left empty rather than
      // showing stale text.
      setText("");
      if (text != null) {
        // A SpannableString argument is reused, so the spans are added to the caller's own object.
        SpannableString sb = text instanceof SpannableString ? (SpannableString) text : (new SpannableString(text));


        Matcher matcher = emojiPattern.matcher(text);

        while (matcher.find()) {
          String str = matcher.group();
          // Bracketed tokens with no entry in the emoji map stay as plain text.
          if (EmojiResources.emojiMap.containsKey(str)) {
            String resPath = EmojiResources.emojiMap.get(str);
            // Decoded drawables are cached by asset path in a shared map. Each asset is opened
            // once and then reused by later calls and by other views.
            BitmapDrawable emotionDrawable = EmojiResources.drawableCache.get(resPath);
            if (emotionDrawable == null) {
              Resources resources = getContext().getResources();
              AssetManager assets = getContext().getAssets();
              Intrinsics.checkNotNull(resPath);
              InputStream stream = assets.open(resPath);
              emotionDrawable = new BitmapDrawable(resources, stream);
              Map cache = EmojiResources.drawableCache;
              cache.put(resPath, emotionDrawable);
            }

            AppUtils.Companion utils = AppUtils.impl;
            // textSize is in dp, and the same value sets both width and height, so every emoji is
            // square.
            int width = (int) utils.dpToPx(this.getContext(), textSize);
            int height = (int) utils.dpToPx(this.getContext(), textSize);
            emotionDrawable.setBounds(0, 0, width, height);
            sb.setSpan(new EmojiSpan(emotionDrawable), matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }

        if (highlight != null && highlight.length() > 0) {
          // The highlight string is compiled as a case-insensitive regular expression. Regex
          // metacharacters in it take effect, and an invalid pattern throws to the caller.
          Pattern pattern = Pattern.compile(highlight, Pattern.CASE_INSENSITIVE);
          // Matching runs on the original text. The offsets fit sb because both hold the same
          // characters.
          Matcher m = pattern.matcher(text);

          while (m.find()) {
            String highlightStr = m.group();
            int start = m.start();
            // This equals m.end(). For example, a match at 4 with length 3 colours 4 to 7.
            int end = highlightStr.length() + start;
            int color = Color.parseColor("#ED4B65");
            // The inclusive flags make characters later inserted at either edge take the colour
            // too.
            sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          }
        }

        setText(sb);
      }
      if (text == null) {
        setText("");
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original Throwable is thrown as is. The return type
    // only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

  /**
   * Companion object for this class.
   *
   */
  public static final class Companion {
    public Companion() {
    }

    /**
     * Instantiates a new Companion.
     *
     * @param marker the constructor marker
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Gets pattern.
     *
     * @return the pattern
     */
    public final Pattern getPattern() {
      return EmojiTextView.getEmojiPattern();
    }
  }

  static {
    Companion instance = new Companion((DefaultConstructorMarker) null);
    companion = instance;
    // Matches the shortest bracketed token with no inner brackets. For example, "x[ab]y" yields
    // "[ab]", and "[[ab]]" yields only the inner "[ab]".
    emojiPattern = Pattern.compile("\\[[^\\[\\]]*?\\]");
  }
}
