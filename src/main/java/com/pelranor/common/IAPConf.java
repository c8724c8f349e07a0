/*
 * Holds a fixed table of in-app purchase products and parses it once, in the static initializer,
 * into a map keyed by "amount:payCode". getProductConf builds the same key from a paid amount and
 * a pay code to find the matching product and its quantity, bonus and name. Malformed entries are
 * dropped during loading and are never looked up. The array and map are declared above the static
 * block, and static initializers run in textual order, so both exist before the block fills the
 * map.
 */
package com.pelranor.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义购买的dot
 * 格式：产品号=计费代码|金额|数量|赠送|名称
 *
 */
public class IAPConf {
	/**
	 * Each entry reads "index=payCode|amount|num|donate|name". Several products share a pay code,
	 * for example 2 is used by entries 5 to 12, so only the pair of amount and pay code tells them
	 * apart.
	 */
	static String[] androidIAP={
		"1=4|28|0|0|贵族礼包",
		"2=5|10|50000|0|10元金币礼包",
		"3=6|10|100|0|10元钻石礼包",
		
		"4=1|1|0|0|1元首充特惠",
		"5=2|1|5000|0|1元金币礼包",
		"6=2|6|30000|0|6元金币礼包",
		"7=2|12|60000|0|12元金币礼包",
		"8=2|28|140000|14000|28元金币礼包",
		"9=2|50|250000|37500|50元金币礼包",
		"10=2|108|540000|108000|108元金币礼包",
		"11=2|328|1640000|410000|328元金币礼包",
		"12=2|648|3240000|972000|648元金币礼包",
		"13=3|6|60|0|6元钻石礼包",
		"14=3|12|120|0|12元钻石礼包",
		"15=3|28|280|28|28元钻石礼包",
		"16=3|50|500|75|50元钻石礼包",
		"17=3|108|1080|216|108元钻石礼包",
		"18=3|328|3280|820|328元钻石礼包",

		"19=9|28|0|0|贵族礼包",
		"20=5|28|150000|0|28元金币礼包",
		"21=6|28|300|0|28元钻石礼包",
		"22=5|4|18000|0|4元金币礼包",
		"23=6|4|36|0|4元钻石礼包",

		"24=10|6|0|0|6元特惠礼包",
		"25=10|8|0|0|8元特惠礼包",
		"26=10|12|0|0|12元特惠礼包",
		"27=10|18|0|0|18元特惠礼包",
		"28=10|30|0|0|30元特惠礼包",
		"29=10|50|0|0|50元特惠礼包",
		"30=10|98|0|0|98元特惠礼包",
		"31=10|198|0|0|198元特惠礼包",
		
		"32=48|12|0|0|12元幸运星礼包",
		"33=48|28|0|0|28元幸运星礼包",
		"34=48|50|0|0|50元幸运星礼包",
		"35=48|108|0|0|108元幸运星礼包",
		"36=48|198|0|0|198元幸运星礼包",
		"37=48|328|0|0|328元幸运星礼包",
		
		"38=11|12|0|0|12元新手海湾迎宾礼",
		"39=11|28|0|0|28元海盗宝藏迎宾礼",
		"40=12|50|0|0|50元失落神殿迎宾礼",
		"41=11|50|0|0|50元食人鱼谷迎宾礼",
		"42=11|108|0|0|108元秘林遗迹迎宾礼",
		"43=11|328|0|0|328元海底墓穴迎宾礼",
		"44=12|328|0|0|328元瑶池天宫迎宾礼",
		
		"45=13|12|0|0|12元300炮倍直升礼包",
		"46=13|50|0|0|50元1000炮倍直升礼包",

		"47=14|1|0|0|1元首充特惠礼包",
		"48=15|12|0|0|12元首充特惠礼包",
		"49=16|12|0|0|12元首充特惠礼包",
		"50=17|12|0|0|12元首充特惠礼包",
		"51=18|28|0|0|28元首充特惠礼包",
		"52=19|28|0|0|28元首充特惠礼包",
		
	};
	/**
	 * Keyed by amount and pay code, not by product index. If two entries had the same pair, put
	 * would let the later one replace the earlier one.
	 */
	static Map<String,IAPConf> iaps=new HashMap<String,IAPConf>();
	static{		
		iaps.clear();		
		for(String iap:androidIAP){
			IAPConf iapc=createIAPConf(iap);
			// Entries that failed to parse (null) or have an index of zero or below never reach
			// the map.
			if(iapc!=null && iapc.getIndex()>0){
				String key=iapc.getAmount()+":"+iapc.getPayCode();
				iaps.put(key, iapc);
			}
		}
	}
	int index;//产品号
	int payCode;//计费代码
	int amount;
	int num;
	int donate;
	String name;
	public int getIndex() {
		return index;
	}
	public int getPayCode() {
		return payCode;
	}
	public int getAmount() {
		return amount;
	}
	public int getNum() {
		return num;
	}
	public int getDonate() {
		return donate;
	}
	public String getName() {
		return name;
	}
	/**
	 * Callers pass the pay code as a string, and it is joined into the key as given. For example,
	 * amount 28 and payCode "2" give "28:2", which finds entry 8 (140000 with a 14000 bonus). An
	 * unknown pair returns null.
	 */
	public static final IAPConf getProductConf(int amount,String payCode){
		String key=amount+":"+payCode;
		return iaps.get(key);
	}
	/**
	 * Returns the live map itself, so any change a caller makes also changes what getProductConf
	 * finds.
	 */
	public static final Map<String,IAPConf> getAllIAPs(){
		return iaps;
	}	
	private static IAPConf createIAPConf(String iap){
		IAPConf iapc=new IAPConf();
		try{
			String[] lineBox=iap.split("=");
			int index=Integer.parseInt(lineBox[0]);//product index
			iapc.index=index;
			// The pipe is escaped because split takes a regular expression, and a bare "|" would
			// split between every character.
			String[] func=lineBox[1].split("\\|");
			int payCode=Integer.parseInt(func[0]);
			int amount=Integer.parseInt(func[1]);
			int num=Integer.parseInt(func[2]);
			int donate=Integer.parseInt(func[3]);
			String name=func[4];
			iapc.payCode=payCode;
			iapc.amount=amount;
			iapc.num=num;
			iapc.donate=donate;
			iapc.name=name;
			return iapc;
		}
		catch(Exception ce){
			ce.printStackTrace();
			return null;
		}		
	}
}
