package jp.co.sydanor.fusion.core.util.collection;

import java.util.Arrays;

/**
 * 
 * T型のlengthの配列から、totalgetで指定された数の値を全体から均等になるように抽出します。
 * 
 *
 * @param <T> 型パラメータ
 */
public class ThinoutFilter<T> {

	private int total;
	private int totalget;
	private int interval;
	private int countdown;
	private int[] choice;
	private int counter;
	
	public ThinoutFilter(int length,int totalget) {
		// More values asked for than there are: every value passes.
		if(totalget > length){
			totalget = length;
		}
		this.totalget = totalget;
		// calc is the number of values skipped per kept one. For example, length 100 and totalget
		// 10 give 9.0. Below 1, totalget-1 random positions from 1..length-1 are chosen instead,
		// sorted so filter can match them in order.
		float calc = (float)(length - totalget) / (float)totalget;
		if(1 > calc){
			RandomChoice<Integer> random = new RandomChoice<>();
			this.choice = random.choiceIntRange(1, length - 1, (totalget - 1));
			Arrays.sort(this.choice);
		}else{
			this.interval = Math.round(calc);
		}
		this.countdown = 0;
		this.counter =0;
	}
	
	/**
	 * 
	 * フィルタ判定を行う入口となります。<br>
	 * 内部に保持しているtotalgetに満たない限り、値を返すので、<br>
	 * 配列を通過した数がtotalgetになることは保障できません。
	 * 
	 * @param t 値を送ります。
	 * @return 範囲内の場合、引数と同一の値を返します。範囲外の場合、NULLを返します。
	 */
	public T filter(T t){
		try{
			// The first value always passes, which is why only totalget-1 further positions are
			// chosen. In the interval path it counts as kept, and the next interval values are dropped.
			if(counter == 0){
				if(null == choice){
					countdown = interval;
					total++;
				}
				return t;
			}
			if(null != choice){
				if(total < choice.length){
					if(counter == choice[total]){
						total++;
						return t;
					}
					return null;
				}
				return null;
			}else{
				// After each value kept here, the next interval values are dropped.
				if(0 == countdown && total < totalget){
					countdown = interval;
					total++;
					return t;
				}
				countdown--;
				if(0 > countdown){
					countdown = interval;
				}
				return null;
			}
		}finally{
			// counter advances in finally, so every call counts as one position, whichever path
			// returns.
			counter++;
		}
	}
}
