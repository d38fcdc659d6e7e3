/*
 * Models a travel note: author and cover data, a favor flag with its count, and an ordered list of
 * text and image entries changed through addItem, setItem and removeItem. A static list acts as an
 * in-memory store. testData fills it once with three sample notes, and getNoteById and addNote
 * build it first if it is still null, so they can be called in any order. generateRandomInfo sets
 * the creation date and favor count from one shared Random that is made on first use.
 */
package com.qualavo.tourkit.model;

import com.qualavo.tourkit.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import mobi.norvetra.youbei.R;

public class TravelNote {
	
	/**
	 * An entry holds either text or an image file name in content, depending on type. It is a
	 * non-static inner class, so it needs an enclosing note; addItem creates it that way.
	 */
	public class TravelNoteItem {
		/**
		 * 条目类型: 0表示文本串 1表示图片
		 */
		public int type;
		
	    public String content;
	}
	
	public String id;
	public String creatorId;
	public String title;				//游记标题
	public String creatorName;			//作者名称
	public int creatorPortrait;			//作者头像
	public int coverRes;				//游记封面
	public String averageCost;			//人均费用统计信息
	public Date createDate;				//创建日期
	public Date travelDate;				//旅行日期
	public String travelDuration;		//旅游时长
	public String partner;				//旅伴
	public boolean favored;			//当前用户是否点赞过
	public int favorCount;			//点赞数
	
	public String cover;			//封面图片
	public ArrayList<TravelNoteItem> contents;	//游记条目的基本信息
	
	/**
	 * Shared by every note and null until testData, getNoteById or addNote runs. Notes added later
	 * sit in front of the sample notes.
	 */
	private static ArrayList<TravelNote> gNoteArray = null;
	/**
	 * Created and seeded only once, by getRandom.
	 */
	private static Random random = null;
	
	//游记的构造函数
	public TravelNote(String id, String creatorId, String title, String creatorName, int creatorPortrait, int coverRes) {
		this.id = id;
		this.creatorId = creatorId;
		this.title = title;
		this.creatorName = creatorName;
		this.creatorPortrait = creatorPortrait;
		this.coverRes = coverRes;
		this.favored = false;
		// Starting with an empty list means the item methods never meet a null list; favorCount
		// starts at 0 by default.
		this.contents = new ArrayList<TravelNoteItem>();
	}
	
	//点赞
	public void favor() {
		// Each call flips the flag, so a second call undoes the first: a count of 5 goes to 6 and
		// then back to 5.
		this.favored = !this.favored;
		if (this.favored) {
			this.favorCount++;
		} else {
			this.favorCount--;
		}
	}

	//添加内容
	public void addItem(int type, String content) {
		TravelNoteItem item = new TravelNoteItem();
		item.type = type;
		item.content = content;
		this.contents.add(item);
	}	
	
	//重设条目内容
	public void setItem(int index, int type, String content) {
		// An index at or past the end leaves the list unchanged and reports nothing.
		if (index < this.contents.size()) {
			TravelNoteItem item = this.contents.get(index);
			// The entry is changed in place, so its position in the note stays the same.
			item.type = type;
			item.content = content;
		}
	}
	
	//删除第一个类型和内容都相同的条目
	public void removeItem(int type, String content) {
		Iterator<TravelNoteItem> iterator = this.contents.iterator();
		while (iterator.hasNext()) {
			TravelNoteItem item = iterator.next();
			// A null content matches only an entry whose content is also null; any other value is
			// compared with equals.
			if (item.type == type && (item.content == null ? content == null : item.content.equals(content))) {
				// Removing through the iterator avoids a ConcurrentModificationException, and the
				// break means only the first match goes, even when there are duplicates.
				iterator.remove();
				break;
			}
		}
	}		
		
	//产生一些随机的游记信息
	public static void generateRandomInfo(TravelNote note) {
		Random random = getRandom();
		// date_gap is from 0 to 14 inclusive and is passed with the current date to
		// DateUtil.getDateBefore.
		int date_gap = random.nextInt(15);
		Date date = new Date();
		date = DateUtil.getDateBefore(date, date_gap);
		note.createDate = date;
		// Gives a favor count from 0 to 598.
		note.favorCount = random.nextInt(599);
	}
	
	//用一些例子游记来测试
	public static ArrayList<TravelNote> testData() {
		// The list is built only on the first call; later calls return the same object, which also
		// holds any notes added by addNote.
		if (gNoteArray == null) {
			gNoteArray = new ArrayList<TravelNote>();
			
			//这里提供一些游记数据
			TravelNote note1 = new TravelNote("1", "12", "洛阳重渡沟——水舞灵秀，跳动的音符", "游呗死忠粉", R.drawable.travel_note_portrait_1, R.drawable.travel_note_1);
			note1.cover = "travel_note_cover1.jpg";
			// Text entries (type 0) and image entries (type 1) alternate. Only note1 gets entries;
			// note2 and note3 keep empty contents.
			note1.addItem(0, "河南旅游，一看历史厚重，二看山水灵秀。山水并行，当首推焦作云台山和洛阳重渡沟。驾车离郑，沿郑少高速——二广高速——洛栾快速通道，一路西南而行，三个半小时即可到达北国水乡——洛阳栾川重渡沟。沟里树奇石峻，洞幽潭静，飞瀑流泉，绕岚斜虹，栈道梯悬，猎猎古风。即使今年北方持续干旱，赤地千里的炎炎盛夏，景区内依然碧波翻浪，瀑声震天。七月底来时，正是戏水观瀑的绝佳时节。");
			note1.addItem(1, "travel_note_image1.jpg");
			note1.addItem(0, "车子刚刚驶进景区，顿觉一股凉意席卷全身，沁人心脾，直穿肌骨，全身神经立马轻松了许多。这里的气温，保守估计，至少也要比沟外和市区低上五度左右，晚上居然还要合被而眠，温差更大。更让人始料未及的，下午到时还烈日当头照，午夜时分，景区竟然下起了瓢泼大雨，伴着雷声一直持续到天亮。哈哈，我们也算是有福之人吧，大雨不期而至，泉瀑必定更加气势。");
			note1.addItem(1, "travel_note_image2.jpg");
			note1.addItem(0, "泄愤崖瀑布是重渡沟最具代表性的景观之一。上下落差足有百余米，天流高泄，气冲霄汉，岳峦崩崔，势发万钧。据导游介绍，泄愤崖周边的负氧离子含量高达每立方米68000个。现场做个深呼吸，清心、洗肺、醒脑。");
			note1.addItem(1, "travel_note_image3.jpg");
			note1.addItem(0, "水是重渡沟最具特色的音符。北方景区普遍缺少，重渡沟却得天之独厚，上百个泉眼、数百股泉水从地球深处喷涌则出，汇成了亿万斯年源源不断的兰溪清流。在这里，水的狂放，水的轻俏，水的张扬，水的柔美，无处不在，肆意汪洋，酣畅淋漓。");
			note1.addItem(1, "travel_note_image4.jpg");
			note1.addItem(0, "飞虹瀑布也是重渡沟的标志性景观之一，落差40余米，狂放不羁，一泻千里，如凌扯帛断，气贯长虹。再加上雨过天晴，会从瀑底潭中飞起一条彩虹，直向云天，故而得名。");
			note1.addItem(1, "travel_note_image5.jpg");
			note1.addItem(0, "重渡沟旅游，一看水，二看竹。受天女植竹之惠泽，铺天盖地、遮天蔽日的万亩竹林，给重渡沟平添了一座满目涌翠的天然画廊。只可惜，竹海长廊周边农户林立，车来人往，商业气息太重。除了清晨早起外，是很难找出片刻安宁的。索性，晚上直接住在了金鸡河景区，只为山水而来。");
			note1.addItem(1, "travel_note_image6.jpg");
			note1.addItem(0, "重渡沟金鸡河景区，从入口到泉眼处有3公里，相对高差高达340米，景区内共有大小瀑布30余条，其中15米以上就有5条，水成了景区内最亮丽的一道风景。走入林荫小径，沿途用山中杂木建造的粗糙古朴的木栈道，使重渡沟依然保持着不加雕琢的天然之美，如一位素面朝天的女子，清纯、自然。");
			note1.addItem(1, "travel_note_image7.jpg");
			note1.addItem(0, "栈道贴水而建，在林荫间延伸，一路走来，好心情始终与你同行。景区内有一缓一陡两条环河道路，领略过了上山时的惊险与刺激，下山时胜似闲庭信步，慢慢欣赏山中的景色。");
			note1.addItem(1, "travel_note_image8.jpg");
			
			generateRandomInfo(note1);
			gNoteArray.add(note1);
			
			TravelNote note2 = new TravelNote("2", "13", "遇见栾川21℃的夏天——自驾游", "就是喜欢游呗", R.drawable.travel_note_portrait_2, R.drawable.travel_note_2);
			note2.cover = "travel_note_cover2.jpg";
			generateRandomInfo(note2);
			gNoteArray.add(note2);
			
			TravelNote note3 = new TravelNote("3", "14", "在栾川如何嗨翻三天三夜", "爱旅游在路上", R.drawable.travel_note_portrait_3, R.drawable.travel_note_3);
			note3.cover = "travel_note_cover3.jpg";
			generateRandomInfo(note3);
			gNoteArray.add(note3);
			
		}
		// The shared list itself is returned, not a copy.
		return gNoteArray;
	}
	
	public static TravelNote getNoteById(String id) {
		if (gNoteArray == null) {
			testData();
		}
		// A linear search that returns the first note whose id equals the argument, or null when
		// none matches.
		for (TravelNote note : gNoteArray) {
			if (note.id.equals(id)) {
				return note;
			}
		}
		return null;
	}
	
	public static TravelNote addNote(TravelNote note) {
		if (gNoteArray == null) {
			testData();
		}
		// The id is the list size plus one, taken before the insert, and it replaces any id the
		// caller set: with only the three sample notes, the first added note gets "4".
		note.id = String.format("%d", gNoteArray.size() + 1);
		// Inserting at index 0 keeps the most recently added notes first.
		gNoteArray.add(0, note);
		return note;
	}
	
	private static Random getRandom() {
		if (random == null) {
			// Seeded with the current time in milliseconds.
			random = new Random(System.currentTimeMillis());
		}
		return random;
	}
}
