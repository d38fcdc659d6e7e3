/*
 * Shows a screen of five fixed text blocks about visitor services. onCreate inflates the layout,
 * then init looks up five TextViews and fills each one from its own string builder. The text is
 * built at runtime from hard-coded literals, so changing the content means editing these methods
 * rather than resources.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.widget.TextView;

import mobi.norvetra.youbei.R;

public class ActivitySuggestServiceItems extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_service_items);
        // init must run after setContentView, because findViewById searches the inflated layout;
        // before that it finds no views and the setText calls below would throw.
        init();
    }

    private void init() {
        SetupOnBackListener();

        // Each view id is paired with the builder of the same index, so adding a block needs both
        // a new layout view and a new builder.
        TextView tv1=(TextView) findViewById(R.id.suggestService_info1_tv);
        tv1.setText(testData1());
        TextView tv2=(TextView) findViewById(R.id.suggestService_info2_tv);
        tv2.setText(testData2());
        TextView tv3=(TextView) findViewById(R.id.suggestService_info3_tv);
        tv3.setText(testData3());
        TextView tv4=(TextView) findViewById(R.id.suggestService_info4_tv);
        tv4.setText(testData4());
        TextView tv5=(TextView) findViewById(R.id.suggestService_info5_tv);
        tv5.setText(testData5());

    }
    /**
     * Built by plain concatenation with a leading space; the space after the embedded newline
     * indents the second line by one character.
     */
    private String testData1(){
        return " " +
                "存包行李可在午门（南门）至神武门（北门）之间免费运送。观众也可选择接受安全检查后随身携带，我院将对入院所有箱包行李进行危险品排查。\n " +
                "存包处工作时间为8:30-18:00，位置：午门与神武门外东侧。";
    }
    private String testData2(){

        // Each append starts with a tab and ends with a newline except the last one, so the text
        // ends without an empty line.
        StringBuffer sb=new StringBuffer();
        sb.append("	租金：汉语版、粤语版每台20元。\n");
        sb.append("	       其他语种每台40元。\n");
        sb.append("	 参观完毕，请在出院前将语音讲解器交至讲解服务处。\n");
        sb.append("	服务处位置：午门与神武门内。");
        return sb.toString();
    }
    private String testData3(){
        StringBuffer sb=new StringBuffer();
        sb.append("	5人或5人以下：\n");
        sb.append("	全程：250元; 中、西路：150元;  中路：100元。\n");
        sb.append("	5人以上，每增加1人，加收10元。\n");
        sb.append("	服务站位置：午门、神武门\n");
        sb.append("	服务站电话：010－85007427（午门）、010-85007428（神武门）。\n");
        return sb.toString();
    }
    private String testData4(){
        StringBuffer sb=new StringBuffer();
        sb.append("	寻人广播。自动播放参观注意事项、封门闭馆时间通知、景点区域介绍。\n");
        sb.append("	汉语、英语\n");
        sb.append("	位置：景运门西南\n");
        sb.append("	广播室电话：010－85007424\n");
        return sb.toString();
    }
    private String testData5(){
        StringBuffer sb=new StringBuffer();
        sb.append("	钟表馆门口有中国银行的ATM取款机。\n");
        sb.append("	 珍宝馆门口有中国工商银行的ATM取款机。\n");
        return sb.toString();
    }
}
