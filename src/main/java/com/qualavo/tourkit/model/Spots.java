/*
 * Holds a tourist spot's display data and supplies a fixed catalogue of thirteen spots, keyed by
 * the id strings "0" to "12" and built lazily. testData builds the LinkedHashMap on its first
 * call, caches it in the static spotsMap and returns that same map on every later call. spotsList
 * and spotsByID both read through testData, so either can be called first. Entries keep their
 * insertion order and are grouped by category: cultural sites ("0"–"2"), then nature ("3"–"10"),
 * then leisure ("11"–"12").
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

public class Spots {

    /**
     * Category of a spot: toString gives its Chinese label and getValue gives a numeric code.
     */
    public enum SpotType {
        SPOT_TYPE_NATURE,
        SPOT_TYPE_MANUAL,
        SPOT_TYPE_LEISURE;

        @Override
        public String toString() {
            // Starts empty, and every constant has a case below, so the empty string comes back
            // only if a constant is added without one.
            String text = "";
            switch (this) {
                case SPOT_TYPE_NATURE:
                    text = "自然风光";
                    break;
                case SPOT_TYPE_MANUAL:
                    text = "文化古迹";
                    break;
                case SPOT_TYPE_LEISURE:
                    text = "休闲娱乐";
                    break;
            }
            return text;
        }
        /**
         * Maps MANUAL to 1 and LEISURE to 2; NATURE has no case and keeps the initial 0, so the
         * codes follow declaration order.
         */
        public int getValue() {
            int v = 0;
            switch (this) {
                case SPOT_TYPE_MANUAL:
                    v = 1;
                    break;
                case SPOT_TYPE_LEISURE:
                    v = 2;
                    break;
            }
            return v;
        }
    }

    public String id;
    public String name;
    /**
     * thumbnail and picture hold R.drawable values, and sound holds the int passed in as
     * srcVoiceID.
     */
    public int thumbnail;
    /**
     * Longitude and latitude are plain decimal numbers, for example 112.479566 and 34.564212 for
     * entry "0".
     */
    public double longitude;
    public double latitude;
    /**
     * level and price are kept as text, such as "AAAAA" and "120", so they are neither parsed nor
     * compared as numbers here.
     */
    public String level;
    public String price;

    /**
     * Neither constructor assigns detailIntro, so it stays null unless it is set directly.
     */
    public String detailIntro;
    public int picture;
    public int sound;

    public String abstractIntro;
    public String telNumber;
    public String locationString;

    public SpotType type;

    /**
     * Full constructor: it sets every field except detailIntro, storing srcVoiceID into sound and
     * tel into telNumber.
     */
    public Spots(String id,
                 String name,
                 int thumbnail,
                 double longitude,
                 double latitude,
                 String level,
                 String price,
                 int picture,
                 int srcVoiceID,
                 String abstractIntro,
                 String tel,
                 String locationString,
                 SpotType type) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.longitude = longitude;
        this.latitude = latitude;
        this.level = level;
        this.price = price;
        this.picture = picture;
        this.sound = srcVoiceID;
        this.abstractIntro = abstractIntro;
        this.telNumber = tel;
        this.locationString = locationString;
        this.type = type;
    }

    /**
     * Short constructor used by testData: picture and sound stay 0, and telNumber and
     * locationString stay null.
     */
    public Spots(String id,
                 String name,
                 int thumbnail,
                 double longitude,
                 double latitude,
                 String level,
                 String price,
                 String abstractIntro,
                 SpotType type) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.longitude = longitude;
        this.latitude = latitude;
        this.level = level;
        this.price = price;
        this.abstractIntro = abstractIntro;
        this.type = type;
    }

    /**
     * Cache for testData. It is null until the first call fills it; after that every caller gets
     * this same map instance, so a change made through one caller is seen by all the others.
     */
    static Map<String, Spots> spotsMap = null;
   public static Map<String, Spots> testData() {
      if (spotsMap == null) {
         // A LinkedHashMap keeps the put order, so iteration yields "0" through "12" in sequence;
         // each key equals that spot's own id.
         LinkedHashMap<String, Spots> spots_list = new LinkedHashMap<String, Spots>();

          //  文化古迹
          spots_list.put("0", new Spots("0",
                  "龙门石窟",
                  R.drawable.spot_small_longmen,
                  112.479566, 34.564212,
                  "AAAAA",
                  "120",
                  "龙门石窟是中国著名的三大石刻艺术宝库之一，同时被誉为世界最伟大的古典艺术宝库之一",
                  SpotType.SPOT_TYPE_MANUAL));
          spots_list.put("1", new Spots("1",
                  "嵩山少林",
                  R.drawable.spot_small_songshan,
                  112.947675, 34.51523,
                  "AAAAA",
                  "100",
                  "五岳的中岳，为中原第一名山，因少林寺而闻名天下",
                  SpotType.SPOT_TYPE_MANUAL));
          spots_list.put("2", new Spots("2",
                  "殷墟",
                  R.drawable.spot_small_yinxu,
                  114.331536, 36.12597,
                  "AAAAA",
                  "90",
                  "规模宏大、气势恢宏的殷墟遗址，更觉民族的伟大。",
                  SpotType.SPOT_TYPE_MANUAL));


          //  自然风光
          spots_list.put("3", new Spots("3",
                  "白云山",
                  R.drawable.spot_small_baiyunshan,
                  111.853424, 33.686001,
                  "AAAAA",
                  "80",
                  "整个景区融山、石、水、洞、林、草、花、鸟、兽为一体，雄、险、奇、幽、美、妙交相生辉\n",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("4", new Spots("4",
                  "嵖岈山",
                  R.drawable.spot_samll_zhayashan,
                  111.853424, 33.686001,
                  "AAAAA",
                  "70",
                  "嵖岈山风景区文化底蕴丰厚，与西游文化、石猴文化密切相联，渊源流长。",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("5", new Spots("5",
                  "鸡冠洞",
                  R.drawable.spot_samll_jiguandong,
                  111.578088, 33.790371,
                  "AAAAA",
                  "90",
                  "很美的溶洞景观，加上灯光好看极了，让人惊叹大自然的鬼斧神工。",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("6", new Spots("6",
                  "老君山",
                  R.drawable.spot_small_laojunshan,
                  111.655024, 33.761248,
                  "AAAAA",
                  "80",
                  "天下名山、道教圣地、山景雄奇、生态完美",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("7", new Spots("7",
                  "龙潭大峡谷",
                  R.drawable.spot_small_longtan,
                  112.022289, 34.980692,
                  "AAAAA",
                  "50",
                  "是一条以典型的红岩嶂谷群地质地貌景观为主的峡谷景区",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("8", new Spots("8",
                  "尧山",
                  R.drawable.spot_small_raoshan,
                  112.307895, 33.7352,
                  "AAAAA",
                  "80",
                  "兼具华山之险、峨嵋之峻、张家界之美、黄山之秀，温泉优良",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("9", new Spots("9",
                  "云台山",
                  R.drawable.spot_small_yuntaishan,
                  113.385754, 35.420846,
                  "AAAAA",
                  "210",
                  "三步一泉，五步一瀑，十步一潭",
                  SpotType.SPOT_TYPE_NATURE));
          spots_list.put("10", new Spots("10",
                  "重渡沟",
                  R.drawable.spot_small_chongdugou,
                  111.739090, 33.953819,
                  "AAAAA",
                  "100",
                  "水清竹多落差大和“茶文化、竹文化、水文化、农耕文化”的有机融合，乡村旅游别样风光。",
                  SpotType.SPOT_TYPE_NATURE));


          //  休闲娱乐
          spots_list.put("11", new Spots("11",
                  "清明上河园",
                  R.drawable.spot_small_qingmingshanghe,
                  114.346501, 34.813559,
                  "AAAAA",
                  "120",
                  "以宋朝市井文化、民俗风情、皇家园林和古代娱乐为题材特色文化主题公园",
                  SpotType.SPOT_TYPE_LEISURE));
          spots_list.put("12", new Spots("12",
                  "西峡恐龙园",
                  R.drawable.spot_small_konglongyuan,
                  113.708956,
                  34.776613,
                  "AAAA",
                  "90",
                  "一个以龙文化为主题的园林式公园",
                  SpotType.SPOT_TYPE_LEISURE));

          // Assigned only after all entries are in, so later calls skip the build and return this
          // map.
          spotsMap = spots_list;
      }
      return spotsMap;
   }

   /**
    * Copies the cached map's values into a new list in insertion order, so adding or removing list
    * elements leaves the catalogue unchanged; the Spots objects themselves are still shared.
    */
   public static ArrayList<Spots> spotsList() {
      ArrayList<Spots> spots = new ArrayList<Spots>();
      for (Spots spot : testData().values()) {
         spots.add(spot);
      }
      return spots;
   }

   /**
    * Looks the id up in the cached map; any id other than "0" to "12" gives null.
    */
   public static Spots spotsByID(String id) {
      return Spots.testData().get(id);
   }
}
