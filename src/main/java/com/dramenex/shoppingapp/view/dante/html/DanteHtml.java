/*
 * Converts extended-description HTML into styled Android text in one pass over its tags. parse
 * strips comments, then appends the text between tags with HTML-like space collapsing and entity
 * decoding. It pushes each allowed opening tag on a stack with the output position where its text
 * starts. On the matching closing tag, it pops the tag and close applies spans and paragraph
 * breaks. Elements over their limit, and everything inside them, are counted in skipDepth, and
 * their text is dropped.
 */
package com.dramenex.shoppingapp.view.dante.html;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.text.HtmlCompat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the HTML of an extended description into styled text. The allowed tags are paragraphs
 * (an "li" paragraph gets a bullet); style tags give their text a text appearance, mapped tags a
 * typeface style (1 bold, 2 italic); a limited tag shows only its first occurrences. Any other tag
 * is dropped and its text kept.
 */
public final class DanteHtml {
    /**
     * Group 1 is the slash of a closing tag and group 2 the tag name; attributes are matched and
     * ignored.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)[^>]*>");
    /**
     * Removed before tags are scanned; DOTALL and the lazy match let a comment span lines and end
     * at its first closing marker.
     */
    private static final Pattern COMMENT = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    private final Context context;
    private final Set<String> blockTags;
    private final Map<String, Integer> appearances;
    private final Map<String, Integer> typefaceStyles;
    private final Map<String, Integer> limits;

    private DanteHtml(Builder builder) {
        this.context = builder.context;
        this.blockTags = builder.blockTags;
        this.appearances = builder.appearances;
        this.typefaceStyles = builder.typefaceStyles;
        this.limits = builder.limits;
    }

    /** An element opened and not yet closed: where its text starts, and whether it is left out. */
    private static final class OpenTag {
        final String name;
        final int start;
        final boolean skipped;

        OpenTag(String name, int start, boolean skipped) {
            this.name = name;
            this.start = start;
            this.skipped = skipped;
        }
    }

    public CharSequence parse(String html) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        Deque<OpenTag> open = new ArrayDeque<>();
        // Counts opening tags per name for this parse only, including ones opened inside skipped
        // elements.
        Map<String, Integer> seen = new HashMap<>();
        // The number of open skipped elements; while it is above zero, no text or line break is
        // written.
        int skipDepth = 0;
        String source = COMMENT.matcher(html).replaceAll("");
        Matcher matcher = TAG.matcher(source);
        int position = 0;
        while (matcher.find()) {
            if (skipDepth == 0) {
                appendText(out, source.substring(position, matcher.start()));
            }
            position = matcher.end();
            // Lower-cased so case does not matter in the HTML. Builder names are compared as
            // given, so only lower-case ones match.
            String name = matcher.group(2).toLowerCase(Locale.ROOT);
            boolean closing = !matcher.group(1).isEmpty();
            // Handled before the allowed-tag check, so a break works without being allowed.
            if (name.equals("br")) {
                if (skipDepth == 0) {
                    trimTrailingSpace(out);
                    out.append('\n');
                }
                continue;
            }
            // A tag in none of the sets is dropped, but its text is kept because text is appended
            // independently of tags.
            if (!blockTags.contains(name) && !appearances.containsKey(name) && !typefaceStyles.containsKey(name)) {
                continue;
            }
            if (!closing) {
                // A self-closing allowed tag opens nothing and is not counted.
                if (matcher.group().endsWith("/>")) {
                    continue;
                }
                int count = seen.containsKey(name) ? seen.get(name) + 1 : 1;
                seen.put(name, count);
                // Example with limit(2, "h2"): the third h2 has a count of 3 and is skipped. Every
                // allowed tag opened inside a skipped element is skipped too, so its closing tag
                // brings skipDepth back down in step.
                boolean skipped = skipDepth > 0 || (limits.containsKey(name) && count > limits.get(name));
                if (skipped) {
                    skipDepth++;
                } else if (blockTags.contains(name)) {
                    startBlock(out);
                }
                // start is taken after startBlock, so a paragraph's spans begin on its own line.
                open.push(new OpenTag(name, out.length(), skipped));
            } else if (containsOpen(open, name)) {
                OpenTag tag;
                do {
                    tag = open.pop();
                    if (tag.skipped) {
                        skipDepth--;
                    } else {
                        close(out, tag);
                    }
                } while (!tag.name.equals(name));
            }
        }
        if (skipDepth == 0) {
            appendText(out, source.substring(position));
        }
        // Elements still open at the end are closed over the remaining text.
        while (!open.isEmpty()) {
            OpenTag tag = open.pop();
            if (!tag.skipped) {
                close(out, tag);
            }
        }
        // Drops the blank lines that the last paragraph leaves, plus any trailing spaces.
        while (out.length() > 0 && Character.isWhitespace(out.charAt(out.length() - 1))) {
            out.delete(out.length() - 1, out.length());
        }
        return out;
    }

    private static boolean containsOpen(Deque<OpenTag> open, String name) {
        for (Iterator<OpenTag> it = open.iterator(); it.hasNext(); ) {
            if (it.next().name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void close(SpannableStringBuilder out, OpenTag tag) {
        boolean block = blockTags.contains(tag.name);
        if (block) {
            trimTrailingSpace(out);
        }
        int end = out.length();
        // An empty element gets no spans, but its paragraph breaks still apply.
        if (end > tag.start) {
            Integer appearance = appearances.get(tag.name);
            if (appearance != null) {
                out.setSpan(new TextAppearanceSpan(context, appearance), tag.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Integer style = typefaceStyles.get(tag.name);
            if (style != null) {
                out.setSpan(new StyleSpan(style), tag.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (tag.name.equals("li")) {
                out.setSpan(new BulletSpan(), tag.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (block) {
            // A list item ends its line; other paragraphs also leave a blank line after them.
            endLine(out);
            if (!tag.name.equals("li")) {
                // Example: "<p>a</p><p>b</p>" gives a, a line break and a blank line, then b. The
                // second paragraph's startBlock adds no break because the output already ends in
                // one, and parse trims what follows b.
                out.append('\n');
            }
        }
    }

    private static void startBlock(SpannableStringBuilder out) {
        trimTrailingSpace(out);
        if (out.length() > 0) {
            endLine(out);
        }
    }

    private static void endLine(SpannableStringBuilder out) {
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
    }

    private static void trimTrailingSpace(SpannableStringBuilder out) {
        // Only spaces are removed, so line breaks already written stay.
        while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
            out.delete(out.length() - 1, out.length());
        }
    }

    /**
     * Appends text as HTML shows it: runs of white space become one space, none at a line start,
     * and character references become their characters.
     */
    private static void appendText(SpannableStringBuilder out, String text) {
        String collapsed = WHITESPACE.matcher(text).replaceAll(" ");
        // Example: with output ending in a line break, the text " b" appends just "b".
        if (collapsed.startsWith(" ") && (out.length() == 0 || out.charAt(out.length() - 1) == '\n'
                || out.charAt(out.length() - 1) == ' ')) {
            collapsed = collapsed.substring(1);
        }
        Matcher entity = ENTITY.matcher(collapsed);
        StringBuffer decoded = new StringBuffer();
        while (entity.find()) {
            // Each reference is decoded on its own by HtmlCompat; quoteReplacement keeps a decoded
            // $ or backslash from being read as a group reference.
            entity.appendReplacement(decoded, Matcher.quoteReplacement(
                    HtmlCompat.fromHtml(entity.group(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()));
        }
        entity.appendTail(decoded);
        out.append(decoded);
    }

    public static final class Builder {
        private final Context context;
        private final Set<String> blockTags = new HashSet<>();
        private final Map<String, Integer> appearances = new HashMap<>();
        private final Map<String, Integer> typefaceStyles = new HashMap<>();
        private final Map<String, Integer> limits = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Tags kept as paragraphs. */
        public Builder allowTags(String... tags) {
            for (String tag : tags) {
                blockTags.add(tag);
            }
            return this;
        }

        /** The text of these tags takes the text appearance style. */
        public Builder styleTags(int styleResId, String... tags) {
            for (String tag : tags) {
                appearances.put(tag, styleResId);
            }
            return this;
        }

        /** The text of these tags takes the typeface style (android.graphics.Typeface BOLD, ITALIC ...). */
        public Builder mapTags(int typefaceStyle, String... tags) {
            for (String tag : tags) {
                typefaceStyles.put(tag, typefaceStyle);
            }
            return this;
        }

        /** Only the first maxCount occurrences of the tag are shown. */
        public Builder limit(int maxCount, String tag) {
            // A later call for the same tag replaces its count. The limit only applies to tags
            // that are also allowed, styled or mapped, since other tags are dropped before
            // counting.
            limits.put(tag, maxCount);
            return this;
        }

        /**
         * The parser takes the Builder's own sets and maps, not copies, so calls on the Builder
         * after build also change it.
         */
        public DanteHtml build() {
            return new DanteHtml(this);
        }
    }
}
