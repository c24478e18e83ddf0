/*
 * Displays a short privacy policy the same way the usage-notice screen does, with a hidden action
 * bar, dark status-bar icons and a single TextView filled from an HTML string.
 */
package com.peltavex.bn;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class YinSiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        //修改文本状态栏字体颜色为暗色
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        TextView t = findViewById(R.id.textView3);//指向TextView控件
        // The doubled br tag after the title leaves one empty line before the first question.
        t.setText(Html.fromHtml("《隐私政策》<br><br>\n" +
                "可能会收集哪些类型的信息？<br>\n" +
                "设备属性：如操作系统、硬件和软件版本、电池电量、信号强度、可用存储空间、浏览器类型、应用和文件名称及类型以及插件等信息。<br>\n" +
                "网络和连接：例如您的移动运营商或 ISP 名称、语言、时区、手机号、IP 地址、连接速度等信息<br>"));

    }
}
