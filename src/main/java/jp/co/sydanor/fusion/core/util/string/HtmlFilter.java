/*
 * Filters HTML strings for display against a policy table that maps upper-case tag names to allow,
 * deny or escape, each with its own attribute policies. getFilteredString parses the input with a
 * pooled htmlparser Parser and walks the nodes recursively. Allowed tags are rebuilt with only
 * permitted attributes and vetted href/src values, denied tags are dropped, and other tags are
 * escaped or dropped according to the option bits. Text is always entity-escaped, and may then
 * have emoji codes and line breaks converted. A TagCounter for each policy tag name tracks open
 * tags within each node list, so stray closes are escaped and unclosed tags are closed at the end;
 * getPlainText instead returns only the text content, optionally truncated and escaped.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.CompositeTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;

/**
 * <pre>
 * HTMLフィルタークラス
 * 許可するTag/Attributeをポリシーとして与えることでフィルターする
 * フィルター後は常に閉じTagが作成される</pre>
 */
public class  HtmlFilter{
	
	/**
	 * Charset handed to the Page in getPlainText; it has to match the UTF-8 bytes the input string
	 * is encoded to there.
	 */
	private static String charset = "UTF-8";

	
	/** 許可 */
	public static final int TAG_POLICY_ALLOW = 0;	

	/** 削除 */
	public static final int TAG_POLICY_DENY = 1;	
	
	/** エスケープ */
	public static final int TAG_POLICY_ESCAPE = 2;	

	/** 不明 */
	protected static final int TAG_UNKNOWN = 0;	
	/** 通常タグ */
	protected static final int TAG_NORMAL = 1;	
	/** エスケープ後のタグ */
	protected static final int TAG_ESCAPE = 2;	
	
	/** 
	 * <pre>
	 * 許可されていないタグを削除(許可されているタグはフィルタリングが実行される)</pre>
	 */
	public static final int CONVERT_OTHER_TAG_TO_BLANK = 1;	
	
	/** 
	 * <pre>
	 * すべてのタグエスケープ
	 * どのタグも閉じる必要は無い
	 * </pre>
	 */
	public static final int CONVERT_ALL_TAG_TO_ESCAPE = 2;	
	
	/** 
	 * <pre>
	 * すべてのタグを削除
	 * </pre>
	 */
	public static final int CONVERT_ALL_TAG_TO_BLANK = 4;	

	/** 
	 * <pre>
	 * 改行コードを<BR>に変換
	 * </pre>
	 */
	public static final int CONVERT_RETURNCODE_TO_BR = 8;	

	/** 
	 * <pre>
	 * 改行コードを削除
	 * </pre>
	 */
	public static final int CONVERT_RETURNCODE_TO_BLANK = 16;	

	/** 
	 * <pre>
	 * 絵文字をタグに変換
	 * </pre>
	 */
	public static final int CONVERT_EMOJI_TO_IMG = 32;	

	/** 
	 * <pre>
	 * 絵文字を削除
	 * </pre>
	 */
	public static final int CONVERT_EMOJI_TO_BLANK = 64;	

	/** 
	 * <pre>
	 * 属性フィルターを行わない
	 * </pre>
	 */
	public static final int CONVERT_IGNORE_ATTR_FILTER = 128;	

	
	/**
	 * <pre>
	 * Tag Counter
	 * </pre>
	 */
	static class TagCounter{
		
		/**
		 * Pushes one opened tag of this name: TAG_NORMAL when it was written as a real tag,
		 * TAG_ESCAPE when it was written as escaped text.
		 */
		void inc( int type ){
			stack.push( new Integer( type ) );
		}
		
		/**
		 * Pops the innermost open tag and returns its kind; on an empty stack it returns
		 * TAG_UNKNOWN instead of throwing, so an unmatched close costs nothing.
		 */
		int dec(){
			if(stack.empty())
				return TAG_UNKNOWN;
			Integer i = (Integer)stack.pop();
			return i.intValue();
		}
		
		/**
		 * Number of still-open tags of this name; the closing loops write one closing tag for
		 * each.
		 */
		int get(){
			return stack.size();
		}
		
		/**
		 * Kind of the innermost open tag, without popping it; getFilteredString escapes a tag when
		 * this is TAG_ESCAPE, so both halves of a pair come out the same way.
		 */
		int getType(){
			if(stack.empty())
				return TAG_UNKNOWN;
			Integer i = (Integer)stack.peek();
			return i.intValue();
		}
		
		Stack stack = new Stack();
	}

		
	
	/**
	 * <pre>
	 * Htmlタグの属性フィルターポリシー
	 * </pre>
	 */
	public static class AttributePolicy{
		
		/**
		 * 属性フィルターポリシー
		 * @param policy
		 */	
		public AttributePolicy( int policy ){
			// One of the TAG_POLICY_ values; createFilteredTag writes the attribute only for
			// TAG_POLICY_ALLOW, unless CONVERT_IGNORE_ATTR_FILTER is set.
			this.policy = policy;
		}
		
		/** ポリシー*/		
		public int policy = TAG_POLICY_DENY;
		
	}
	
	
	/**
	 * <pre>
	 * Htmlタグのフィルターポリシー
	 * </pre>
	 */
	
	public static class TagPolicy{
		
		/**
		 * Htmlタグフィルターポリシー
		 * @param policy
		 */	
		public TagPolicy( int policy ){
			// Keys of attributesPolicys are upper-case attribute names, as getAttributes stores
			// them; an attribute missing from this table makes createFilteredTag reject the whole
			// tag.
			this.policy 			= policy;
		}
		
		/** ポリシー*/		
		public int policy = TAG_POLICY_DENY;
		/** 属性のフィルターポリシー*/		
		public Hashtable attributesPolicys = new Hashtable();
	}
	
	
	
	
	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * cf.定数タグ以外はエスケープ
	 * 	a,b,i,uのみ許可,属性はhrefのみ許可
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayText( String string,boolean isConvertReturnCode, boolean isConvertEmoji ){
		// With neither flag the options are zero, so tags outside displayTextTagPolicys are
		// escaped rather than dropped, since CONVERT_OTHER_TAG_TO_BLANK is not set.
		int options = 0;
		if( isConvertReturnCode)	options |= CONVERT_RETURNCODE_TO_BR;
		if( isConvertEmoji)			options |= CONVERT_EMOJI_TO_IMG;
		
		return getFilteredString(string,displayTextTagPolicys,options);
	}

	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * cf.定数タグ以外はエスケープ
	 * 	a,b,i,uのみ許可,属性はhrefのみ許可
	 * 絵文字は削除
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayTextWithoutEmoji( String string ){
		return getDisplayTextWithoutEmoji( string, false );
	}
	
	public static String getDisplayTextWithoutEmoji( String string ,boolean isConvertReturnCode ){
		int options = 0;
		if( isConvertReturnCode)	options |= CONVERT_RETURNCODE_TO_BR;
		// Emoji codes are always removed here, whatever the flag says.
		options |= CONVERT_EMOJI_TO_BLANK;

		return getFilteredString(string,displayTextTagPolicys,options);
	}
	
	/**
	 * <pre>
	 * defaultの許可タグのみ許可
	 * 絵文字も許可しない
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayTextNormalTagOnly( String string ){
		return getDisplayTextNormalTagOnly(string,false);
	}
	
	public static String getDisplayTextNormalTagOnly( String string ,boolean isConvertReturnCode ){
		int options = 0;
		options |= CONVERT_EMOJI_TO_BLANK;
		// With CONVERT_OTHER_TAG_TO_BLANK, tags absent from the policy table are dropped instead
		// of escaped; the text they contain is still kept.
		options |= CONVERT_OTHER_TAG_TO_BLANK;
		if( isConvertReturnCode)	options |= CONVERT_RETURNCODE_TO_BR;

		return getFilteredString(string,defaultTagPolicys,options);
	}
	
	/**
	 * <pre>
	 * defaultの許可タグのみ許可
	 * 絵文字は画像タグに変換
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayTextNormalTagAndEmoji( String string ){
		return getDisplayTextNormalTagAndEmoji(string,false);
	}
	
	public static String getDisplayTextNormalTagAndEmoji( String string ,boolean isConvertReturnCode ){
		int options = 0;
		// Emoji codes are turned into image markup after the text has been escaped, so that markup
		// itself is not escaped.
		options |= CONVERT_EMOJI_TO_IMG;
		options |= CONVERT_OTHER_TAG_TO_BLANK;
		if( isConvertReturnCode)	options |= CONVERT_RETURNCODE_TO_BR;

		return getFilteredString(string,defaultTagPolicys,options);
	}
	
	
	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * cf.定数タグ以外はエスケープ
	 * 	a,b,i,uのみ許可,属性はhrefのみ許可
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayText( String string, int convertOptions ){
		return getFilteredString(string,displayTextTagPolicys,convertOptions);
	}

	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * 指定したタグポリシーでフィルターする
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getDisplayText( String string,Hashtable tagPolicys, int convertOptions ){
		// The keys of tagPolicys must match TagNode.getTagName(), which htmlparser returns in
		// upper case, for example "B" and not "b".
		return getFilteredString(string,tagPolicys,convertOptions);
	}
	
	


	/**
	 * <pre>
	 * HTMLのタグをはずした文字列を取得
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getPlainText( String string ){
		// Escapes the result and applies no length limit.
		return getPlainText(string, true,0);
	}
	
	
	/**
	 * <pre>
	 * HTMLのタグをはずした文字列を取得
	 * 最大文字数:wordMaxLen
	 * </pre>
	 * @param string
	 * @param wordMaxLen
	 * @return
	 */
	public static String getPlainText( String string,int wordMaxLen){
		
		return getPlainText(string, true,wordMaxLen);
	}
	
	/**
	 * <pre>
	 * HTMLのタグをはずした文字列を取得
	 * </pre>
	 * @param string
	 * @param isEscape
	 * @return
	 */
	public static String getPlainText( String string,boolean isEscape ){
		
		return getPlainText(string, isEscape,0);
	}
	
	
	/**
	 * <pre>
	 * HTMLのタグをはずした文字列を取得
	 * 最大文字数:wordMaxLen
	 * </pre>
	 * @param string
	 * @param isEscape
	 * @param wordMaxLen
	 * @return
	 */
	public static String getPlainText( String string,boolean isEscape,int wordMaxLen){
		// Null input returns an empty string at once. A parse error is printed, and whatever text
		// was gathered before it is still returned.
		StringBuffer buffer = new StringBuffer();
		
		try{
			if(string == null)
				return buffer.toString();
	
			// The string is turned into UTF-8 bytes so that the Page can decode them with the
			// matching charset field.
			InputStream inputs = new ByteArrayInputStream(string.getBytes("UTF-8"));
			Page page = new Page(inputs,charset);

			org.htmlparser.lexer.Lexer lexer = new org.htmlparser.lexer.Lexer(page);
			// A fresh Parser is built on each call here, not taken from parserPool.
			Parser parser = new Parser( lexer );
			NodeIterator it = parser.elements();

			while(it.hasMoreNodes()){
				Node node = it.nextNode();
				// toPlainTextString of each top-level node gives the text of that node and its
				// children, with all tags left out.
				buffer.append(node.toPlainTextString());
			}
		}
		catch(ParserException e){
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		String filterString = buffer.toString();
		
		// A wordMaxLen of zero or less means no limit. Truncation appends "・・・": "abcdef" with 4
		// gives "abcd・・・". This happens before escaping, so an entity such as &amp; is never cut
		// in half.
		if(filterString != null && wordMaxLen > 0 && filterString.length() > wordMaxLen){
			filterString = filterString.substring(0,wordMaxLen) + "・・・";
		}
		
		if(isEscape){
			return secureEncapsulate( filterString );
		} else {
			return filterString;
		}
	}
	
	
	/**
	 *  default tag policy
	 */	
	private static Hashtable defaultTagPolicys = new Hashtable(4);
	
	/**
	 *  tag policy for display
	 */	
	private static Hashtable displayTextTagPolicys = null;
	
	/**
     * OFFタグ(閉じを必要としない)リスト
	 */
	private static Hashtable notNeedCloseTag = new Hashtable(3);
	
	
	/**
	 * htmlの改行コード
	 */
	
	static final Pattern returnCode = Pattern.compile("((\n)|(\r\n?))");
	
	
	/**
	 * Cap on idle parsers kept in parserPool; setParser drops any parser returned beyond it.
	 */
	private static final int maximumParserObjectPoolNum = 10;
    /**
     * Shared by all threads; getParser and setParser touch it only while synchronized on the list
     * itself.
     */
    static List parserPool = new ArrayList(); 
	

	static {
		
		//--- default tag policy
		defaultTagPolicys.put( "B", new TagPolicy(TAG_POLICY_ALLOW));
		defaultTagPolicys.put( "I", new TagPolicy(TAG_POLICY_ALLOW));
		defaultTagPolicys.put( "U", new TagPolicy(TAG_POLICY_ALLOW));
		
		displayTextTagPolicys = (Hashtable)defaultTagPolicys.clone();		
		   
		TagPolicy aTagPolicy = new TagPolicy(TAG_POLICY_ALLOW);
		// A keeps only HREF, and the HREF value must still pass isAllowedUrl in createFilteredTag.
		aTagPolicy.attributesPolicys.put("HREF",new AttributePolicy(TAG_POLICY_ALLOW));
		displayTextTagPolicys.put( "A", aTagPolicy);

		//--- notNeedCloseTag
		notNeedCloseTag.put("BR",Boolean.TRUE);
		
		
	}
    
	/**
	 * <pre>
	 * エスケープ文字列を出力<br>
	 * ブラウザで表示する場合にタグとして解釈されるのを防ぐ
	 * </pre>
	 * @param input
	 * @return
	 */
	public static String secureEncapsulate(String input){
		// input must not be null. Each character is mapped on its own, so already-escaped text is
		// escaped again: "&amp;" becomes "&amp;amp;".
		StringBuffer retVal = new StringBuffer();
		
		for(int i=0;i<input.length();i++){
			char c = input.charAt(i);
			switch(c){
				case '&':
					retVal.append("&amp;");
					break;
				case '"':
					retVal.append("&quot;");
					break;
				case '<':
					retVal.append("&lt;");
					break;
				case '>':
					retVal.append("&gt;");
					break;
				default:
					retVal.append(c);
			}
		}		
		return retVal.toString();
	}
	
	
	/**
	 * A tag absent from the policy table has a null policy, so all three checks return false for
	 * it and getFilteredString sends it to its escape-or-remove branch.
	 */
	protected static boolean isAllowTag( TagPolicy tagPolicy ){
		if(tagPolicy == null)
			return false;
		return tagPolicy.policy == TAG_POLICY_ALLOW;
	}

	protected static boolean isDenyTag( TagPolicy tagPolicy ){
		if(tagPolicy == null)
			return false;
		
		return tagPolicy.policy == TAG_POLICY_DENY;
	}
	
	protected static boolean isEscapeTag( TagPolicy tagPolicy ){
		if(tagPolicy == null)
			return false;
		
		return tagPolicy.policy == TAG_POLICY_ESCAPE;
	}

	

	/**
	 * Rebuilds the tag from its upper-case name and the attributes that pass the policy, writing
	 * into buffer only on success. It returns false, with nothing written, when an attribute has
	 * no policy and CONVERT_IGNORE_ATTR_FILTER is off, or when an HREF or SRC value fails
	 * isAllowedUrl; the caller then escapes the tag. Attributes whose policy is not
	 * TAG_POLICY_ALLOW are left out without rejecting the tag.
	 */
	protected static boolean createFilteredTag(StringBuffer buffer,TagNode tagnode,TagPolicy tagPolicy,int convertOptions){
		StringBuffer tagBuffer = new StringBuffer();
		
		String tagName = tagnode.getTagName();
		if(tagnode.isEndTag())tagBuffer.append("</");
		else 				tagBuffer.append("<");
		
		tagBuffer.append(tagName);		

		Hashtable attributes = getAttributes(tagnode);
		
		Hashtable attributesPolicys = tagPolicy.attributesPolicys;

		if(attributesPolicys != null ){
		
			// Attributes come out in Hashtable order, not in source order.
			Enumeration e = attributes.keys();

			while( e.hasMoreElements() ) { 
				String attrname = (String)e.nextElement();
				// The tag-name entry that getAttributes adds is not a real attribute.
				if( attrname.equals("$<TAGNAME>$")){
					continue;
				}
				
				AttributePolicy attrPolicy = (AttributePolicy)attributesPolicys.get( attrname );

				if(attrPolicy == null && (convertOptions & CONVERT_IGNORE_ATTR_FILTER) == 0){
					if(attrname.equals("$<TAGNAME>$"))  // 閉じ、開始タグ判断キーは無視
						continue;
					else {
						tagBuffer.setLength(0);
						return false;
					}
				}
				
				// policyがTAG_POLICY_ALLOW以外の属性は出力しない
				if((convertOptions & CONVERT_IGNORE_ATTR_FILTER) == 0 && attrPolicy.policy != TAG_POLICY_ALLOW)
					continue;
				
				String value = (String)attributes.get(attrname);
				
				// The URL check runs even with CONVERT_IGNORE_ATTR_FILTER, so that option never
				// lets a scheme outside isAllowedUrl's list through.
				if(value != null && ("HREF".equalsIgnoreCase(attrname) || "SRC".equalsIgnoreCase(attrname)) && !isAllowedUrl(value)){
					tagBuffer.setLength(0);
					return false;
				}
				
				// The name is written in upper case, as getAttributes stored it: href="x" comes
				// out as HREF="x".
				tagBuffer.append(" ");
				tagBuffer.append(attrname);
				if(value != null){
					tagBuffer.append("=");
					tagBuffer.append("\"");
					// Values are always re-quoted with double quotes, so embedded double quotes
					// become &quot;. An attribute without a value has an empty one in the table
					// (see getAttributes), so it is written as NAME="".
					tagBuffer.append(value.replace("\"", "&quot;"));
					tagBuffer.append("\"");
				}
			}
		}
		
		tagBuffer.append(">");
		
		buffer.append( tagBuffer );

		return true;
	}
	
	
	/**
	 * Attribute table of a tag: upper-cased name to value (an empty string for an attribute
	 * written without one), whitespace left out, and the tag name under "$<TAGNAME>$".
	 */
	private static Hashtable getAttributes(TagNode tagnode){
		Hashtable attributes = new Hashtable();
		Vector attributesEx = tagnode.getAttributesEx();
		// In htmlparser, index 0 of getAttributesEx holds the tag name itself, so the loop starts
		// at 1.
		for(int i=1;i<attributesEx.size();i++){
			Attribute attribute = (Attribute)attributesEx.elementAt(i);
			// Whitespace entries stand for the gaps between attributes in htmlparser's list.
			if(attribute.isWhitespace() || attribute.getName() == null)
				continue;
			String value = attribute.getValue();
			// When a name repeats in any letter case, the later value overwrites the earlier one:
			// href="a" HREF="b" keeps b.
			attributes.put(attribute.getName().toUpperCase(), value == null ? "" : value);
		}
		attributes.put("$<TAGNAME>$", tagnode.getTagName());
		return attributes;
	}
	
	private static boolean isAllowedUrl(String value){
		String url = value.trim();
		int end = url.length();
		for(int i=0;i<url.length();i++){
			char c = url.charAt(i);
			if(c == '/' || c == '?' || c == '#'){
				end = i;
				break;
			}
		}
		String head = url.substring(0,end);
		int colon = head.indexOf(':');
		if(colon < 0)
			return head.indexOf('&') < 0;
		String scheme = head.substring(0,colon).toLowerCase();
		return scheme.equals("http") || scheme.equals("https") || scheme.equals("mailto") || scheme.equals("ftp");
	}
	
	/**
	 * Writes one node and, for a tag, its children, through a local tagBuffer that is appended to
	 * buffer at the end. tagCount holds one TagCounter for each policy key of the node list being
	 * walked. Nodes that are neither tags nor text, such as comments, add nothing.
	 */
	protected static void getFilteredString(StringBuffer buffer,Node node,Hashtable tagPolicys,Hashtable tagCount,int convertOptions){
		StringBuffer tagBuffer = new StringBuffer();		
		boolean isEscape = false;
		boolean isRemoveAllTag = false;
		boolean isRemoveOtherTag = false;

		if(node instanceof TagNode){
			
			TagNode tagNode = (TagNode)node;

			//--- Check tag
			String tagName = tagNode.getTagName();
			TagPolicy tagPolicy = (TagPolicy)tagPolicys.get( tagName );
			
			// ESCAPE policy and CONVERT_ALL_TAG_TO_ESCAPE set the escape flag;
			// CONVERT_ALL_TAG_TO_BLANK suppresses every tag, escaped or not, while the text
			// between tags is still kept.
			if(isEscapeTag( tagPolicy )){
				isEscape = true;
			}
			
			boolean isConvertAllTagToEscape = (convertOptions & CONVERT_ALL_TAG_TO_ESCAPE) != 0;			
			boolean isConvertAllTagToBlank = (convertOptions & CONVERT_ALL_TAG_TO_BLANK) != 0;
			
			if(isConvertAllTagToEscape){
				isEscape = true;
			}
			
			if(isConvertAllTagToBlank){
				isRemoveAllTag = true;
			}
			
			//--- 整合性のとれたタグエスケープ
			TagCounter counter = (TagCounter)tagCount.get( tagName );
			// Counters exist only for names in the policy table. An allowed tag is still escaped
			// when the innermost open tag of its name was escaped, or when it is a close with none
			// open: with the default table, "</b>" alone becomes "&lt;/b&gt;".
			if( counter != null ){
				//--- escapeであればそのまま
				if(isAllowTag(tagPolicy) && !isEscape){
					//--- escapeのstackを使う
					if( counter.getType() == TAG_ESCAPE){
						// escape
						isEscape = true;
					}
					else if( tagNode.isEndTag() && counter.get() == 0){	
						// 整合性のとれない閉じタグ
						// ex) 閉じ<span>のみあって、開始<span>がない場合
						isEscape = true;
					}
				}
			}
			

			// counter is non-null here because an allowed tag is in tagPolicys, and tagCount has a
			// counter for each key. A rejected rebuild falls back to escaping, which happens even
			// under CONVERT_OTHER_TAG_TO_BLANK because isRemoveOtherTag stays false on that path.
			if( isAllowTag( tagPolicy ) && !isEscape && !isRemoveAllTag){
				if(createFilteredTag(tagBuffer,tagNode,tagPolicy,convertOptions)){
					if(tagNode.isEndTag()){
						//閉じ						
						counter.dec();
						isEscape = false;
					} else{
						//開始
						counter.inc( TAG_NORMAL );
						isEscape = false;
					}
				} else {
					isEscape = true;
				}
			} 
			else if( isDenyTag( tagPolicy ) && ( !isEscape && !isRemoveAllTag)){				
				// 削除
			}
			else {
				// Reached by unlisted tags, tags already marked for escape and, under
				// CONVERT_ALL_TAG_TO_BLANK, every tag; CONVERT_OTHER_TAG_TO_BLANK turns all of
				// these into removal.
				boolean isConvertOtherTagToBlank = (convertOptions & CONVERT_OTHER_TAG_TO_BLANK) != 0;
				if(isConvertOtherTagToBlank){
					isRemoveOtherTag = true;					
				} else {
					isEscape = true;
				}
			}
			
			
			// The escaped form lower-cases the tag and attribute names and runs each value through
			// secureEncapsulate, so "<p class=x>" comes out as "&lt;p class="x"&gt;". Escaped
			// opens push TAG_ESCAPE, so later tags of that name follow getType.
			if(isEscape && !isRemoveAllTag && !isRemoveOtherTag){
				if(tagNode.isEndTag()){
					tagBuffer.append("&lt;/");					
					counter = (TagCounter)tagCount.get( tagName );
					if(counter != null)
						counter.dec();
				} else {
					tagBuffer.append("&lt;");
					counter = (TagCounter)tagCount.get( tagName );					
					if( counter != null ){
						counter.inc( TAG_ESCAPE );
					}
				}
				tagBuffer.append( tagName.toLowerCase() );
				Hashtable attributes = getAttributes(tagNode);
				Enumeration e = attributes.keys();
				while(e.hasMoreElements()){
					String attrname = (String)e.nextElement();
					String value = (String)attributes.get( attrname );
					
					if( attrname.equals("$<TAGNAME>$")){
						continue;
					}
					
					tagBuffer.append(" ").append(attrname.toLowerCase());
					if( value != null ){
						tagBuffer.append("=");
						tagBuffer.append("\"");
						tagBuffer.append(secureEncapsulate(value));
						tagBuffer.append("\"");
					}
				}
				tagBuffer.append("&gt;");				
			}
		
			
			
			//--- Check children
			// 閉じ、開始制御を行う
				
			NodeList children = node.getChildren();

			// Children are filtered whatever happened to the tag itself, so text inside a denied
			// or removed tag is kept. They get fresh counters, so opens and closes match only
			// within this child list, and any tags left open are closed before the parent's own
			// end tag is written.
			if(children != null){
							
				Hashtable childrenTagCount = new Hashtable(tagPolicys.size());
				
				Enumeration e = tagPolicys.keys();
				while(e.hasMoreElements()){
					String key = (String)e.nextElement();
					childrenTagCount.put(key,new TagCounter());
				}
				
				getFilteredString(tagBuffer,children,tagPolicys,childrenTagCount,convertOptions);
				
				Enumeration e1 = childrenTagCount.keys();
				// 閉じられていないタグを閉じる
				while(e1.hasMoreElements()){
					String key = (String)e1.nextElement();
					// Names in notNeedCloseTag, such as BR, are never closed.
					if(notNeedCloseTag.containsKey(key))continue;
					
					TagCounter val = (TagCounter)childrenTagCount.get(key);
					
					int count = val.get();
					// Writes one real closing tag for each entry still on the stack, whichever
					// kind it is; dec empties the counter as it goes.
					for(int i=0; i<count; i++){
						tagBuffer.append("</");
						tagBuffer.append(key);
						tagBuffer.append(">");
						val.dec();
					}
				}
			}		
			
			//--- End of composite tag ---
			if(node instanceof CompositeTag && !isRemoveAllTag){
				CompositeTag comp = (CompositeTag)node;
				// The end tag is skipped when it is missing or is the node itself.
				if(null != comp.getEndTag() && comp != comp.getEndTag() ){
					// An allowed tag gets its end written the same way as its start, escaped or
					// real, and pops the entry that its start pushed in the parent's counter.
					if( isAllowTag( tagPolicy ) ){
						if( isEscape ){
							tagBuffer.append("&lt;/");
							tagBuffer.append(comp.getEndTag().getTagName().toLowerCase());
							tagBuffer.append("&gt;");
						} else {
							tagBuffer.append("</");
							tagBuffer.append(comp.getEndTag().getTagName());
							tagBuffer.append(">");
						}
						counter = (TagCounter)tagCount.get(tagName);
						counter.dec();
					} else if( isDenyTag( tagPolicy ) || isRemoveOtherTag ){
						// Do nothing
					} else {
						// Unlisted and escape-policy tags get an escaped end that matches their
						// escaped start.
						tagBuffer.append("&lt;/");
						tagBuffer.append(comp.getEndTag().getTagName().toLowerCase());
						tagBuffer.append("&gt;");
					}
				} 
			}

					
		}
		else if(node instanceof TextNode){
			TextNode strNode = (TextNode)node;
			// Because the text is escaped first, emoji codes must match their escaped form.
			// CONVERT_EMOJI_TO_IMG takes precedence over CONVERT_EMOJI_TO_BLANK, and
			// CONVERT_RETURNCODE_TO_BR over CONVERT_RETURNCODE_TO_BLANK.
			StringBuffer modStrBuffer = new StringBuffer();
            
         // Encapsulateはかならず行う
         String input = secureEncapsulate(strNode.getText());

         // 絵文字フィルター
         boolean isConvertEmojiToImg	= (convertOptions & CONVERT_EMOJI_TO_IMG)  != 0;
         boolean isConvertEmojiToBlank		= (convertOptions & CONVERT_EMOJI_TO_BLANK)!= 0;

         if( isConvertEmojiToImg ){
             input = getContentsWithEmoji( input );
         } else if( isConvertEmojiToBlank ){
             input = getContentsWithEmoji( input , true);
         }

         boolean isConvertReturnCodeToBr	= (convertOptions & CONVERT_RETURNCODE_TO_BR) != 0;			
         boolean isConvertReturnCodeToBlank	= (convertOptions & CONVERT_RETURNCODE_TO_BLANK) != 0;			

         if(isConvertReturnCodeToBr){
             // The pattern treats \r\n as one break, so "a\r\nb" gives "a<BR>b", and a lone \r
             // also gives one <BR>.
             tagBuffer.append(returnCode.matcher(input).replaceAll("<BR>"));
        // 						  CHAR10==\n  CHAR13==\r
         } else if(isConvertReturnCodeToBlank){
             tagBuffer.append(returnCode.matcher(input).replaceAll(""));
         } else {
             tagBuffer.append(input);
         }
		}

		buffer.append( tagBuffer );

	}

	/**
	 * Filters each node of the list in order into the same buffer and counters; a ParserException
	 * is printed and ends the list early.
	 */
	protected static void getFilteredString(StringBuffer buffer,NodeList list,Hashtable tagPolicys,Hashtable tagCount,int convertOptions){
		try{
			NodeIterator nodeIterator = list.elements();
			while(nodeIterator.hasMoreNodes()){
				Node curNode = nodeIterator.nextNode();
				getFilteredString(buffer,curNode,tagPolicys,tagCount,convertOptions);
			}
		} catch(ParserException e){
			e.printStackTrace();
		}
	}


	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * cf.定数タグ以外はエスケープ
	 * 	b,i,uのみ許可
	 * 許可されたタグは常に閉じが作成される
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getFilteredString( String string  ){
		return getFilteredString(string,defaultTagPolicys,0);
	}
	
	/**
	 * <pre>
	 * テキストとしてDisplayできる文字列を取得
	 * cf.定数タグ以外はエスケープ
	 * 	b,i,uのみ許可
	 * 許可されたタグは常に閉じが作成される
	 * </pre>
	 * @param string
	 * @return
	 */
	public static String getFilteredString( String string, int convertOptions  ){
		return getFilteredString(string,defaultTagPolicys,convertOptions);
	}
	
	/**
	 * <pre>
	 * 指定したタグポリシーでフィルターした文字列を取得
	 * </pre>
	 * @param string
	 * @param tagPolicys
	 * @param convertOptions
	 * @return
	 */
	public static String getFilteredString(String string,Hashtable tagPolicys,int convertOptions){
		// Null input gives an empty string. Each call builds its own counters, one for each policy
		// key, so calls share no tag state; only the parser pool is shared between them.
		StringBuffer buffer = new StringBuffer();
		
		try{

			if(string == null)
				return buffer.toString();
			
			Hashtable tagCount = new Hashtable(tagPolicys.size());
			
			Enumeration e = tagPolicys.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				tagCount.put(key,new TagCounter());
			}
			
			// Page(String) wraps the text directly, without the byte conversion that getPlainText
			// does.
			Parser parser = getParser(new Page(string));
			
			NodeIterator it = parser.elements();
			
			while(it.hasMoreNodes()){
				Node node = it.nextNode();
				getFilteredString(buffer,node,tagPolicys,tagCount,convertOptions);
			}
			// The parser goes back to the pool only when parsing finished without an exception.
			setParser(parser); //返却！
			
			// 閉じられていないタグを閉じる
			Enumeration e1 = tagCount.keys();
			// Top-level tags still open get real closing tags in Hashtable key order: "<b>x" with
			// the default table gives "<B>x</B>".
			while(e1.hasMoreElements()){
				String key = (String)e1.nextElement();
				
				if(notNeedCloseTag.containsKey(key))continue;

				TagCounter val = (TagCounter)tagCount.get(key);
				
				int count = val.get();
				for(int i=0; i<count; i++){
					buffer.append("</");
					buffer.append(key);
					buffer.append(">");
				}
			}
		}
		catch(ParserException e){
			e.printStackTrace();
		}
		
        return buffer.toString();
	}
	
	/**
	 * Takes the most recently returned parser, or builds one around an empty Lexer when the pool
	 * is empty, then points its lexer at the new page and resets it. The parser belongs to the
	 * caller until setParser.
	 */
	private static Parser getParser(Page page){
		Parser parser = null;
		synchronized (parserPool) {
			int size = parserPool.size();
			if(size == 0){
				parser = new org.htmlparser.Parser(new org.htmlparser.lexer.Lexer());
			}
			else{
				parser = (Parser)parserPool.remove(size-1);
			}
			if(parser!=null){
				parser.getLexer().setPage(page);
				parser.getLexer().reset();
			}
		}
		return parser;
	}
	
	/**
	 * Returns a parser to the pool; when ten are already held, this one is simply not kept.
	 */
	private static void setParser(Parser parser){
		synchronized (parserPool) {
			if(parserPool.size() < maximumParserObjectPoolNum){
				parserPool.add(parser);
			}
		}
	}

	//-----------------------------------------
	//  絵文字のタグを置換
	//-----------------------------------------
	private static boolean bEmojiInit = false;
	/**
	 * Maps each emoji code to an image URL; it is filled by initEmoji, and bEmojiInit marks it as
	 * loaded.
	 */
	private static Hashtable emojiList = new Hashtable();

	public static String getContentsWithEmoji( String contents ){
		return getContentsWithEmoji( contents , false );
	}
	
	/**
	 * Loads the table on first use, then for each code replaces every match in contents with image
	 * markup, or with nothing when isConvertEmpty is true. Codes are applied one after another in
	 * Hashtable order, each on the result of the previous one.
	 */
	public static String getContentsWithEmoji( String contents , boolean isConvertEmpty){
		String szReturn = contents;
		
		if( !bEmojiInit )	initEmoji();
		
		Enumeration tags = emojiList.keys();		
		if( tags != null ){
			while(tags.hasMoreElements()){
					
				String szTag = (String)tags.nextElement();
				
				String szUrl = (String)emojiList.get( szTag );
				
				// Regular expressionに変換する
				// （ ）を変換
				szTag = szTag.replaceAll( "\\(" , "\\\\(");
				szTag = szTag.replaceAll( "\\)" , "\\\\)");
				
				if( szUrl != null ){
					if( isConvertEmpty ){
						szReturn = szReturn.replaceAll( szTag , "" );
					} else {
						// The URL appears twice, in the AlphaImageLoader filter style of the sub
						// element and as the img src; the sub element is styled 15px square.
						String szImageTag = 
							"<sub style=\"filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='" + 
							szUrl + 
							"'); width : 15px  ; height : 15px  ;\">" +
							"<img src=\"" + szUrl + 
							"\" style=\"border : none;\" class=\"emojiimage\"></sub>";
						szReturn = szReturn.replaceAll( szTag , szImageTag );
					}
				}
			}
		}
		return szReturn;
	}
	
	private static final String SQL_SELECT_EMOJI = 
		"select id,tag,url from blg_emoji_list";

	/**
	 * 絵文字リストの初期化
	 * The connection settings are read from emoji-db.properties on the class path. When the list
	 * can't be read, bEmojiInit stays false and the next call tries again.
	 */
	private static void initEmoji(){
		Connection con = null;
		try{
			Properties settings = new Properties();
			InputStream in = HtmlFilter.class.getResourceAsStream("/emoji-db.properties");
			try{
				settings.load(in);
			} finally {
				in.close();
			}
			// The connection settings come from the url, user and password properties.
			con = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
			ResultSet rs = con.createStatement().executeQuery(SQL_SELECT_EMOJI);
			while(rs.next()){
				// Rows with the same tag overwrite earlier ones, so the last row read wins.
				emojiList.put(rs.getString("tag"), rs.getString("url"));
			}
			// This flag is set only after every row is read. A failure partway therefore leads to
			// a retry on later calls, with the rows already read left in emojiList.
			bEmojiInit = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(con != null){
				try{
					con.close();
				} catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Prints a sample document, then times 1000 runs each of getFilteredString with the default
	 * table and of getPlainText, printing the last result and the elapsed milliseconds.
	 */
	public static void main(String[] args){
		String html = "";
		html+= "<html>";
		html+= "<head>";
		html += "</head>";
		html += "<body>";
		html += "<a href=\"http://test/\">てすと</a>";
		html += "<b>";
		html += "日本語<br>";
		html += "hoge<br>";
		html += "</body>";
		html += "</html>";
		
		System.out.println("orgnal string");
		System.out.println( html );
		
		System.out.println("-------------");
		
		long start = System.currentTimeMillis();
		String text = "";
		for(int i=0;i<1000;i++)
			text = getFilteredString( html );
		long end = System.currentTimeMillis();
        
		System.out.println(text);
		System.out.println("getFilteredString count = 1000 total time = " + (end - start) + " ms");
		
		System.out.println("-------------");
		
		start = System.currentTimeMillis();
		for(int i=0;i<1000;i++)
			text = getPlainText( html );
		end = System.currentTimeMillis();
		
		
		System.out.println( text );
		System.out.println("getPlainTextString count = 1000 total time = " + (end - start) + " ms");
		
	}
	
	/**
	 * Prints the name of each tag node, and the HREF of A tags, then descends into its children;
	 * text and other nodes are not printed.
	 */
	public static void printNodeList(NodeList list){
		SimpleNodeIterator tags = list.elements();
				
		while(tags.hasMoreNodes()){
			Node node = tags.nextNode();
			if(node instanceof TagNode){
				TagNode tagnode = (TagNode)node;
				String tagname = tagnode.getTagName();
				System.out.println("tag name = [" + tagname + "]");
				
				if(tagname.equals("A")){
					String attr = tagnode.getAttribute("HREF");
					System.out.println("attr = " + attr);
				}
				NodeList children = tagnode.getChildren();
				if(children != null){
					printNodeList(children);
				}
			}
		}
	}
	
}
