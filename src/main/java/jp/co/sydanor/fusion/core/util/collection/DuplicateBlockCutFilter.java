package jp.co.sydanor.fusion.core.util.collection;

/**
 * 複数のStringからブロック単位で重複する部分をカットするフィルター
 *　パンくずリスト(同じ項目があった場合何回目で最後に使用されるか不明)で利用可
 */
public class DuplicateBlockCutFilter{
	private String[] currentComp;//直前の構成
	private String sepregex;
	
	public DuplicateBlockCutFilter(String sepregex){
		this.sepregex = sepregex;
	}
	
	/**
	 * Remembers the previous text's blocks between calls, so results depend on call order.
	 */
	public String filter(String text){
		if(null == text) return null;
		if(null == currentComp){
			// The first text is returned unchanged and becomes the reference.
			currentComp = text.split(sepregex);
			return text;
		}
		
		String[] sa = text.split(sepregex);
		int i;
		for(i = 0 ; i < currentComp.length && i < sa.length; i++){
			if(false == currentComp[i].equals(sa[i])){
				if(0 == i){
					currentComp = text.split(sepregex);
					return text;
				}
				break;
				
			}
		}
		
		// When every previous block matches the start of this text, or every block of this text
		// matches the previous ones, there is nothing new and null is returned.
		if(i == currentComp.length || i == sa.length) return null;
		else{
			String[] newComp = text.split(sepregex);
			// Removes the matching leading blocks and their separators. Example with ">": after
			// "A>B>C", the text "A>B>D" becomes "D". Each block is cut from the head of the text only.
			for(int j = 0; j < i; j++){
				text = text.substring(currentComp[j].length());
				text = text.replaceFirst(sepregex,"");
			}
			currentComp = newComp;
			return text;
		}
		
		
		
	}

}
