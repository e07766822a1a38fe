/*
 * Static helpers that clean and convert HTML text: they strip tags, shorten text, remove script
 * blocks and event-handler attributes, escape or unescape angle brackets and double quotes, and
 * switch between newlines and BR tags. Each helper runs precompiled regular expressions over the
 * input and returns a new string. initInvalidTagRegex sets the shared state, INVALID_TAG and
 * tagPolicys, from an allow list. hasInvalidTags and supplementTagClose read that state, so they
 * only reflect an allow list after that call.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html解析Util
 * 
 */
public class HtmlAnarizer {

    private static Pattern LEFT_TAG = Pattern.compile("<");
    private static Pattern RIGHT_TAG = Pattern.compile(">");
    private static Pattern HTML_TAG = Pattern.compile("<[^>]*>");
    /**
     * Stays null until initInvalidTagRegex runs; until then hasInvalidTags always answers false.
     */
    private static Pattern INVALID_TAG = null;
    private static Pattern TAG_EVENT = Pattern.compile(
        "<[^>]*(onClick|onDblClick|onKeyDown|onKeyPress|onKeyUp|onMouseDown|onMouseUp|onMouseOver|onMouseOut|onMouseMove|" +
        "onLoad|onUnload|onFocus|onBlur|onSubmit|onReset|onChange|onResize|onMove|onDragDrop|onAbort|onError|onSelect)[^>]*>", Pattern.CASE_INSENSITIVE);
    private static Pattern EVENT = Pattern.compile(
        "(onClick|onDblClick|onKeyDown|onKeyPress|onKeyUp|onMouseDown|onMouseUp|onMouseOver|onMouseOut|onMouseMove|" +
        "onLoad|onUnload|onFocus|onBlur|onSubmit|onReset|onChange|onResize|onMove|onDragDrop|onAbort|onError|onSelect) *= *(\"[^\"]*\"|'[^']*'|[^\\s>]+)"
        , Pattern.CASE_INSENSITIVE);
    private static Pattern JS_START_SEQUENCE = Pattern.compile("< *script[^>]*>", Pattern.CASE_INSENSITIVE);
    private static Pattern JS_END_SEQUENCE = Pattern.compile("< */ *script *>", Pattern.CASE_INSENSITIVE);
    private static Pattern JS_SEQUENCE = Pattern.compile("<( *| */ *)script[^>]*>", Pattern.CASE_INSENSITIVE);
    private static Pattern WEBLOG_BODY_LINE_FEED = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);
    private static Pattern WEBLOG_BODY_UN_LINE_FEED = Pattern.compile("<BR>|<BR */>", Pattern.CASE_INSENSITIVE);
    private static Pattern ESCP_LEFT_TAG = Pattern.compile("&lt;");
    private static Pattern ESCP_RIGHT_TAG = Pattern.compile("&gt;");
    private static Pattern W_QUAT = Pattern.compile("\"");
    private static Pattern ESCP_W_QUAT = Pattern.compile("&quot;");

    private static String[] allowTagList = {};
    /**
     * Maps each allowed tag name, in upper case, to an allow policy; supplementTagClose passes it
     * to HtmlFilter.
     */
    private static Hashtable tagPolicys = new Hashtable();

    /**
     * html タグを除去し、指定長を超える場合は切り詰めて省略記号を付ける
     * 
     * @param pBody 対象文字列
     * @param pLength 最大長
     * @return 変換後の文字列
     */
    public static String htmlCutOff(String pBody,int pLength) {

        if (pBody != null) {

            // Tags are removed before entities are decoded, so an escaped "&lt;b&gt;" survives as
            // text instead of being stripped as a tag.
            pBody = HTML_TAG.matcher(pBody).replaceAll("");

            boolean _entityRefMayExists = (pBody.indexOf('&') > -1);
            if(_entityRefMayExists){
                // "&amp;" is decoded last so that "&amp;lt;" becomes the literal "&lt;" and not
                // "<".
                pBody = pBody.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
                        .replaceAll("&gt;", ">").replaceAll("&amp;", "&");
            }

            // Length is measured on decoded text, so an entity counts as one character. Example:
            // "a&amp;b" with pLength 2 decodes to "a&b", is cut to "a&" plus the ellipsis, then
            // re-encoded to "a&amp;…".
            if (pBody.length() > pLength) {
                pBody = pBody.substring(0, pLength);
                pBody = pBody.concat("\u2026");
            }

            // Re-encoding runs only when the input held '&'. "&" is replaced first so the entities
            // added after it are not escaped twice.
            if(_entityRefMayExists){
                pBody = pBody.replaceAll("&", "&amp;").replaceAll("\"", "&quot;")
                        .replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            }
        }
        return pBody;
    }
    /**
     * html文字列を平文に変換する<br>
     * &lt;br&gt;、&lt;BR/&gt;は改行に変換し、その他のタグは除去する。
     * @param html 対象html文字列
     * @return 変換後の平文文字列
     */
    public static String toPlaneText(String html) {
        // BR tags go first so they become newlines before the general rules below delete every
        // remaining tag.
        String ret = html.replaceAll("<[Bb][Rr]/?>", "\n");
        ret = ret.replaceAll("<[^>]+/>","");
        ret = ret.replaceAll("<[^>]+>","");
        return ret;
    }

    /**
     * html タグを除去する
     * 
     * @param pBody 対象文字列
     * @return 変換後の文字列
     */
    public static String htmlCutOff(String pBody) {

        // Passing the full length means no truncation: stripping tags and decoding entities never
        // lengthen the text. A null argument throws NullPointerException here.
        return htmlCutOff(pBody, pBody.length());
    }

    public static String[] separateAtLine(String source) {
        return StringUtil.separateAtLine(source);
    }

    public static String[] separateAtCannma(String source) {
        return StringUtil.separateAtCannma(source);
    }

    public static String[] separateBySymbol(String source, String symbol) {
        return StringUtil.separateBySymbol(source, symbol);
    }

    public static String cutTagEvent(String source) {
        if (null == source) {
            return null;
        }

        Matcher eventMatcher = TAG_EVENT.matcher(source);

        // Each tag is handled once; the search goes on after it, so a tag that keeps an event word
        // (in a link, say) is not matched again.
        int from = 0;
        while (eventMatcher.find(from)) {

            String m = eventMatcher.group();

            // Only the event attributes inside the matched tag are removed; the tag name and other
            // attributes are kept.
            String rep = EVENT.matcher(m).replaceAll("");

            source = source.substring(0, eventMatcher.start()) + rep + source.substring(eventMatcher.end());
            // The string was rebuilt, so a new matcher is created on it. The next search starts
            // just after the rewritten tag.
            from = eventMatcher.start() + rep.length();
            eventMatcher = TAG_EVENT.matcher(source);
        }
        return source;
    }

    public static String cutJavascript(String source) {
        if (null == source) {
            return null;
        }

        Matcher jsStartMatcher = JS_START_SEQUENCE.matcher(source);
        Matcher jsEndMatcher = JS_END_SEQUENCE.matcher(source);

        while (jsStartMatcher.find()) { // 開始タグから終了タグまでのスクリプトを除去
            int start = jsStartMatcher.start();
            // The end tag is searched from the start tag's position, so the whole block from start
            // tag to the first later end tag is removed, body included.
            if (jsEndMatcher.find(start)) {
                int end = jsEndMatcher.end();
                String rep = source.substring(0, start) + source.substring(end);
                source = rep;
            } else {                    // 終了タグがない場合、開始タグを除去し以降のタグ記号をエスケープ
                int end = jsStartMatcher.end();
                String rep = source.substring(0, start);
                String repTail = source.substring(end);
                repTail = LEFT_TAG.matcher(repTail).replaceAll("&lt;");
                repTail = RIGHT_TAG.matcher(repTail).replaceAll("&gt;");
                source = rep + repTail;
            }

            // Both matchers are rebuilt on the shortened string and find() restarts at its
            // beginning, so nested or following script tags are caught on the next pass.
            jsStartMatcher = JS_START_SEQUENCE.matcher(source);
            jsEndMatcher = JS_END_SEQUENCE.matcher(source);

        }
        // Script blocks are removed first; event attributes in the tags that remain are then
        // stripped.
        return cutTagEvent(source);
    }

    public static boolean hasScript(String source) {
        if (null != source) {
            // True for any opening or closing script tag, or for any tag that carries one of the
            // listed event attributes.
            return JS_SEQUENCE.matcher(source).find() || TAG_EVENT.matcher(source).find();
        }
        return false;
    }

    public static boolean hasHrmlTags(String source) {
        if (null != source) {
            return HTML_TAG.matcher(source).find();
        }
        return false;
    }

    public static boolean hasInvalidTags(String source) {
        if (null == INVALID_TAG) {
            return false;
        }
        if (null != source) {
            return INVALID_TAG.matcher(source).find();
        }
        return false;
    }

    public static boolean hasAnyTagElement(String source) {
        if (null != source) {
            // A single stray "<" or ">" is enough; no complete tag is needed.
            return LEFT_TAG.matcher(source).find() || RIGHT_TAG.matcher(source).find();
        }
        return false;
    }

    public static String escapeAllTagElement(String source) {
        if (null == source) {
            return null;
        }
        source = LEFT_TAG.matcher(source).replaceAll("&lt;");
        source = RIGHT_TAG.matcher(source).replaceAll("&gt;");
        return source;
    }

    public static String unescapeAllTagElement(String source) {
        if (null == source) {
            return null;
        }
        source = ESCP_LEFT_TAG.matcher(source).replaceAll("<");
        source = ESCP_RIGHT_TAG.matcher(source).replaceAll(">");
        return source;
    }

    public static String escapeAllQuat(String source) {
        if (null == source) {
            return null;
        }

        source = W_QUAT.matcher(source).replaceAll("&quot;");

        return source;
    }

    public static String unescapeAllQuat(String source) {
        if (null == source) {
            return null;
        }

        source = ESCP_W_QUAT.matcher(source).replaceAll("\"");

        return source;
    }

    public static String autoLineFeed(String source) {
        if (null == source) {
            return null;
        }

        Matcher matcher = WEBLOG_BODY_LINE_FEED.matcher(source);

        return matcher.replaceAll("<BR />");
    }

    public static String unTagLineFeed(String source) {
        if (null == source) {
            return null;
        }

        Matcher matcher = WEBLOG_BODY_UN_LINE_FEED.matcher(source);

        StringBuffer sb = new StringBuffer();
        int point = 0;
        // Each "<BR>", "<br/>" or "<BR />" in any letter case becomes one newline; the text
        // between matches is copied unchanged.
        while (matcher.find()) {
            sb.append(source.substring(point, matcher.start()));
            sb.append("\n");
            point = matcher.end();
        }
        sb.append(source.substring(point));
        return sb.toString();
    }

    public static void initInvalidTagRegex(String[] _allowTagList) {
        allowTagList = _allowTagList;

        StringBuffer regex = new StringBuffer();
        regex.append("<( *| */)+\\b(?!(");

        // Every name but the last is followed by "|"; the last is added alone so no trailing "|"
        // is left in the alternation.
        for (int i = 0; i < allowTagList.length - 1; i++) {
            regex.append(allowTagList[i]).append("+\\b|");
        }
        if (0 < allowTagList.length) {
            regex.append(allowTagList[allowTagList.length - 1]).append("+\\b");
        }
        regex.append("))[^>]*>");

        INVALID_TAG = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);

        // The map is replaced, not cleared, so names from an earlier call do not carry over.
        tagPolicys = new Hashtable(allowTagList.length);

        for (String element : allowTagList) {
            String allowTagName = element.toUpperCase();
            tagPolicys.put(allowTagName, new HtmlFilter.TagPolicy(HtmlFilter.TAG_POLICY_ALLOW));
        }
    }

    public static String supplementTagClose(String body) {
        int options = 0;
        // 閉じタグ補完オプション
        options |= HtmlFilter.CONVERT_IGNORE_ATTR_FILTER;
        // Only tags listed in tagPolicys by the last initInvalidTagRegex call get an allow policy;
        // before that call the map is empty.
        return HtmlFilter.getFilteredString(body, tagPolicys, options);
    }
    
    public static String escapeUrlParameter(String url) {
        // Escaped ampersands are decoded first so that re-escaping does not double them. Example:
        // "a=1&amp;b=2&c=3" becomes "a=1&b=2&c=3", then "a=1&amp;b=2&amp;c=3".
        return url.replaceAll("&amp;", "&").replace("&", "&amp;");
    }
}
