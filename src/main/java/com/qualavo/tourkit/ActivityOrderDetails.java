/*
 * Shows one order from Intent extras and picks the layout from the "type" extra. Type "1" shows
 * name, quantity, time, visitor and phone, plus a QR code of the "ecc" extra when the "status"
 * extra parses to 1. Type "2" hides the upper block and reuses the same TextViews for product,
 * address, recipient and phone. createQRCode is a static helper: ZXing encodes the text into a
 * BitMatrix, which is painted pixel by pixel into a bitmap.
 */
package com.qualavo.tourkit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

import mobi.norvetra.youbei.R;

/**
 * ActivityBase provides SetupOnBackListener, which onCreate calls before init.
 */
public class ActivityOrderDetails extends ActivityBase {

    private TextView txt_orderde_tu_name, txt_orderde_name, txt_orderde_num,
            txt_orderde_time, txt_orderde_youname, txt_orderde_youid,
            txt_orderde_phone;
    private String type, name, num, time, youname, youid, phone, product_name,
            product_num, address;

    private ImageView id_image;
    private View id_view;
    private LinearLayout id_lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        SetupOnBackListener();
        init();
    }

    private void init() {
        id_lin = (LinearLayout) findViewById(R.id.id_lin);
        txt_orderde_tu_name = (TextView) findViewById(R.id.txt_orderde_tu_name);
        id_view = findViewById(R.id.id_view);
        txt_orderde_name = (TextView) findViewById(R.id.txt_orderde_name);
        txt_orderde_num = (TextView) findViewById(R.id.txt_orderde_num);
        txt_orderde_time = (TextView) findViewById(R.id.txt_orderde_time);

        txt_orderde_youname = (TextView) findViewById(R.id.txt_orderde_youname);
        txt_orderde_youid = (TextView) findViewById(R.id.txt_orderde_youid);
        txt_orderde_phone = (TextView) findViewById(R.id.txt_orderde_phone);

        id_image = (ImageView) findViewById(R.id.id_image);

        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        num = getIntent().getStringExtra("num");
        youname = getIntent().getStringExtra("youname");
        product_name = getIntent().getStringExtra("product_name");
        youid = getIntent().getStringExtra("youid");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        product_num = getIntent().getStringExtra("product_num");

        time = getIntent().getStringExtra("time");
        System.out.println("temptime:" + time);
        String ecc = getIntent().getStringExtra("ecc");
        // The caller must pass a "type" extra, because equals is called on it. Values other than
        // "1" and "2" leave every view as the layout defines it.
        if (type.equals("1")) {
            txt_orderde_name.setText(name);
            txt_orderde_num.setText("数量:" + num);

            txt_orderde_time.setText("时间:" + time);

            txt_orderde_youname.setText("游客:" + youname);
            txt_orderde_youid.setText("身份证:" + youid);
            txt_orderde_youid.setVisibility(View.GONE);
            txt_orderde_phone.setText("电话:" + phone);
            txt_orderde_tu_name.setVisibility(View.GONE);
            id_view.setVisibility(View.GONE);


            // The time field has already been shown, so it is reused to hold the status.
            // Integer.valueOf throws if the status is missing or not numeric.
            time = getIntent().getStringExtra("status");//状态
            int isTrue = Integer.valueOf(time);
            if (1 == isTrue) {//显示二维码
                try {
                    // The QR image is asked for as a 500 by 500 pixel square.
                    id_image.setImageBitmap(createQRCode(ecc, 500));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else {//隐藏二维码
                id_image.setVisibility(View.GONE);
            }

        } else if (type.equals("2")) {
            // In this branch the quantity view shows product and count, the time view shows the
            // address, the visitor view shows the recipient from the "name" extra, and the id view
            // shows the phone.
            id_lin.setVisibility(View.GONE);

            txt_orderde_tu_name.setText(product_name);
            txt_orderde_tu_name.setVisibility(View.GONE);
            txt_orderde_num.setText("特产:" + product_name + "   数量:" + product_num);
            txt_orderde_time.setText("邮寄地址:" + address);
            txt_orderde_youname.setText("收货人:" + name);
            txt_orderde_youid.setText("电话:" + phone);

            id_image.setVisibility(View.GONE);
            txt_orderde_phone.setVisibility(View.GONE);
        }

    }


    /**
     * 二维码生成。
     *
     * @param content       二维码内容
     * @param widthAndHeight 长宽相同且为正方型的矩形。单位为像素。
     * @throws WriterException
     */
    public static Bitmap createQRCode(String content, int widthAndHeight)
            throws WriterException {
        // Setting the character set to UTF-8 lets non-ASCII content be encoded.
        Hashtable<EncodeHintType, String> hsp = new Hashtable<EncodeHintType, String>();
        hsp.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hsp);
        // The bitmap size is taken from the returned matrix, not from the size that was asked for.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row at y * width + x. With width 500, module (3, 2) lands at
        // index 1003.
        int[] pixels = new int[width * height];
        int White = Color.rgb(255, 255, 255);
        int Black = Color.rgb(0, 0, 0);
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A set module becomes an opaque black pixel and an unset one an opaque white
                // pixel.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Black;
                } else {
                    pixels[y * width + x] = White;
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // An offset of 0 and a stride equal to width copy the whole array into the bitmap in a
        // single call.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
