/*
 * Runs keyword searches across several web result pages for magnet links, lists the merged
 * results, and applies a server config that controls updates, the result menu and third-party
 * download targets. onCreate stops the process at once if a marker file exists in external
 * storage. Otherwise it reads the channel number from manifest metadata, then calls getConfig and
 * the one-time survey tjly. getConfig fetches Base64 JSON on an OkHttp thread and hands it to
 * basicConfigHandler on the main thread, which fills the update, menu and jsxz fields and may set
 * ban. sub starts a worker thread that queues page requests to the scraping methods; each callback
 * turns HTML into a JSON list of HashInfo and posts it to ciliHandler, which drops stale keywords
 * and duplicate hashes. Tapping a row stores its hash in infohash, and ResultClickListener maps
 * the chosen menu label to open, copy, openjsxz1, openjsxz2 or openxunlei.
 */
package com.peltavex.bn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Sent as the ver parameter in the config request and in both update URLs.
     */
    public int versionCode;
    public ProgressDialog PDloading;
    /**
     * Hash strings already listed for the current search. sub clears it when a search starts, and
     * only checkHash reads or appends it, from ciliHandler on the main thread.
     */
    public ArrayList hashList = new ArrayList();
    /**
     * Manifest metadata integer sent as the from parameter. Bundle.getInt gives 0 when the key is
     * absent.
     */
    public int channleid;
    /**
     * Rows backing simplead, each a map with "info" and "hash" keys. ResultClickListener reads the
     * hash back from the clicked row.
     */
    public List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
    public SimpleAdapter simplead;
    /**
     * Keyword of the latest started search. Each scraper tags its message with its own keyword,
     * and ciliHandler compares the tag against this field.
     */
    public String qData;
    private ListView downInfoList;
    private String infohash;
    /**
     * menu holds the labels from the server config. shownMenu is what the last row tap actually
     * showed, either menu or the built-in fallback.
     */
    private String[] menu;
    private String[] shownMenu;
    private String updateurl;

    private String updateinfo;
    /**
     * "0" from onCreate, and "1" once the config's versioncode equals 1. While it is "1", sub
     * shows its loading dialog but starts no requests.
     */
    private String ban;
    /**
     * Two sets of config values: a menu label, a package and class name for Intent.setClassName,
     * and a download URL used when that component cannot be started. They stay null until the
     * config arrives, apart from the "1"/"2" labels that ResultClickListener sets.
     */
    private String jsxzname1;
    private String jsxzbm1;
    private String jsxzbmm1;
    private String jsxzdurl1;
    private String jsxzname2;
    private String jsxzbm2;
    private String jsxzbmm2;
    private String jsxzdurl2;
    /**
     * Presence of this file makes onCreate kill the process before any other setup.
     */
    public String markerFilePath = Environment.getExternalStorageDirectory().getPath() + "/Android/GUIDX.txt";
    private String uuid;
    PackageItemInfo appInfo;

    /**
     * Gson serializes instances by field name into {"hash","info"} objects, and ciliHandler reads
     * those same names back.
     */
    public class HashInfo {
        public String info;
        public String hash;
        public HashInfo(String hash, String info ){
            this.hash = hash;
            this.info = info;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Flurry analytics is started with its logging enabled before the marker-file check, so it
        // runs even when the process is then killed.
        new FlurryAgent.Builder()
                .withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        File markerFile = new File(markerFilePath);
        // killProcess normally ends the process. System.exit is a second way out if it returns.
        if (markerFile.exists()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        try {
            // GET_META_DATA is needed so that appInfo.metaData is filled for the channel lookup
            // below. On failure appInfo stays null.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The version compared against the server's versioncode and versioncode2 fields.
        versionCode = BuildConfig.VERSION_CODE; // 真实版本号
        channleid = appInfo.metaData.getInt("UMENG_CHANNEL");
        Log.d("aaa", "渠道号：" + channleid);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 浅色状态栏
        // Only one view id is given, so SimpleAdapter binds just the first key, "info", into
        // R.id.listInfo. The hash stays in the map for the click handler.
        simplead= new SimpleAdapter(this,listems,R.layout.list_down_info,
                new String[]{"info","hash"},new int[]{R.id.listInfo});
        // Reset before the config request, so a failed or missing config leaves searching enabled.
        ban = "0";
        // getConfig only enqueues a request, so the survey dialog from tjly can appear before the
        // config is applied.
        getConfig();
        tjly();
    }

    /**
     * Shows the source survey until the "tjly" preference in "setting" is "ok". A confirm with
     * text, or the cancel button, stores "ok". An empty confirm only shows a toast, and dismissing
     * by back or an outside tap stores nothing, so either way the survey returns on the next
     * launch.
     */
    public void tjly(){
        try {
            final SharedPreferences sharedPreferences = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("tjly", "");
            if (!result.equals("ok")){
                AlertDialog.Builder builder = new AlertDialog.Builder( this);
                builder.setTitle("小调研：告诉我们您从哪个网站知道我们APP");
                final EditText edit = new EditText(this);
                builder.setView(edit);
                builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String tjlys = edit.getText().toString();
                        if(tjlys.length() == 0){
                            Toast.makeText(MainActivity.this, "您输入为空", Toast.LENGTH_SHORT).show();
                        }else{
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("tjly", "ok");
                            // commit writes synchronously, so the flag is stored before the
                            // network call starts.
                            editor.commit();
                            OkHttpClient client = new OkHttpClient();
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("data", tjlys)
                                    .build();
                            Request request = new Request.Builder()
                                    .url("https://config.example/tjly.php")
                                    .post(requestBody)
                                    .build();
                            // The answer is sent once with no retry. The reply is only logged, and
                            // a failure is ignored because the preference is already "ok".
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException  {
                                    Log.d("aaa", "response: " + response.body().string());
                                }
                            });
                            // The thanks toast does not wait for the request and appears whatever
                            // its outcome.
                            Toast.makeText(MainActivity.this, "感谢您的反馈。您的支持是我们进步的不懈动力", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("tjly", "ok");
                        editor.commit();
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void clickTextview2(View view) {
        Intent xieyi = new Intent(getApplicationContext(),XieYiActivity.class);
        startActivity(xieyi);
    }

    public void clickTextview5(View view) {
        Intent yinsi = new Intent(getApplicationContext(),YinSiActivity.class);
        startActivity(yinsi);
    }

    /**
     * Keeps the button's enabled state equal to the checkbox state on every toggle.
     */
    public void clickcheckbox(View view) {
        Button btn = findViewById(R.id.button);
        CheckBox checkBox = findViewById(R.id.checkBox);
        if(checkBox.isChecked()){
            btn.setEnabled(true);
        }else{
            btn.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the window to keep the soft keyboard hidden whenever the activity returns to the
        // foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("HandlerLeak")
	private Handler basicConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                JsonParser parser = new JsonParser();
                // The config body is Base64 text wrapping JSON. A decode or parse failure, or any
                // missing key below, jumps to the catch, and fields not yet read keep their old
                // values. For example, menu stays null and ResultClickListener falls back to its
                // two-item menu.
                String jsResult = new String(Base64.decode(result.getBytes(), Base64.DEFAULT));
                JsonElement el = parser.parse(jsResult);
                Log.d("aaa", "当前版本号：" + versionCode);
                // Two thresholds. versioncode drives a forced update that always ends in finish(),
                // while versioncode2 drives an optional one. Example: with versionCode 10,
                // versioncode 12 and versioncode2 11, both dialogs are shown, one over the other.
                int serverVersionCode = el.getAsJsonObject().get("versioncode").getAsInt();
                int serverVersionCode2 = el.getAsJsonObject().get("versioncode2").getAsInt();
                Log.d("aaa", "服务端版本号：" + serverVersionCode);
                // The value 1 also acts as a switch. With versionCode 10 and versioncode 1, no
                // forced dialog appears, but ban becomes "1" and searches stop.
                if(serverVersionCode == 1){
                    ban = "1";
                }
                updateurl = el.getAsJsonObject().get("updateurl").getAsString();
                updateinfo = el.getAsJsonObject().get("updateinfo").getAsString();
                jsxzname1 = el.getAsJsonObject().get("xzname1").getAsString();
                jsxzbm1 = el.getAsJsonObject().get("xzbm1").getAsString();
                jsxzbmm1 = el.getAsJsonObject().get("xzbmm1").getAsString();
                jsxzdurl1 = el.getAsJsonObject().get("xzdurl1").getAsString();
                jsxzname2 = el.getAsJsonObject().get("xzname2").getAsString();
                jsxzbm2 = el.getAsJsonObject().get("xzbm2").getAsString();
                jsxzbmm2 = el.getAsJsonObject().get("xzbmm2").getAsString();
                jsxzdurl2 = el.getAsJsonObject().get("xzdurl2").getAsString();
                JsonArray array = el.getAsJsonObject().get("menu").getAsJsonArray();
                //Gson解析转为String数组
                Gson gson = new Gson();
                // The TypeToken keeps the List<String> element type for Gson, which erasure would
                // otherwise lose.
                List<String> menuList = gson.fromJson(array, new TypeToken<List<String>>() {
                }.getType());
                // menu is the last field assigned, so a non-null menu means every jsxz field above
                // was read too.
                menu = menuList.toArray(new String[menuList.size()]);

                Log.d("bbb", "jsxzname1：" + jsxzname1 );
                Log.d("bbb", "jsxzbm1：" + jsxzbm1);
                Log.d("bbb", "jsxzbmm1：" + jsxzbmm1);
                Log.d("bbb", "jsxzdurl1：" + jsxzdurl1);
                Log.d("bbb", "jsxzname2：" + jsxzname2);
                Log.d("bbb", "jsxzbm2：" + jsxzbm2);
                Log.d("bbb", "jsxzbmm2：" + jsxzbmm2);
                Log.d("bbb", "jsxzdurl2：" + jsxzdurl2);
                if (versionCode < serverVersionCode) {
                    // Exit, back and the update button all finish the activity. The update URL is
                    // tagged type=appb2 to mark the forced path.
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("版本更新")
                            .setMessage(updateinfo)
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Uri uri = Uri.parse(updateurl + "?from=" + channleid + "&ver=" + versionCode + "&type=appb2");
                                        Intent it = new Intent( Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this, "弹出更新失败", Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                }
                            })
                            .create();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    // With outside taps disabled, back is the only way to cancel, and that cancel
                    // finishes the activity.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                if (versionCode < serverVersionCode2) {
                    // The decline button does nothing, but cancelling with back still runs the
                    // cancel listener and finishes the activity.
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("版本更新")
                            .setMessage(updateinfo)
                            .setNegativeButton("不更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Uri uri = Uri.parse(updateurl + "?from=" + channleid + "&ver=" + versionCode + "&type=app");
                                        Intent it = new Intent( Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this, "弹出更新失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (Exception E) {
                Toast.makeText(
                        getApplicationContext(),
                        "获取更新版本信息失败。" ,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Requests the config with the channel, version and device id from DeviceIdUtil. On a network
     * failure only a log line is written, so menu stays null and ban stays "0".
     */
    private void getConfig() {
        try {
            Log.d("aaa", "渠道号：" + channleid);
            uuid = DeviceIdUtil.getDeviceId(this);
            String wwwURL = "https://config.example/config.php?from=" + channleid + "&ver=" + versionCode + "&uuid=" + uuid;
            Request request = new Request.Builder().url(wwwURL).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("eee", "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The callback runs on an OkHttp thread, so the body is handed to
                    // basicConfigHandler in a Message instead of being parsed here.
                    String result = response.body().string();
                    try {
                        Log.d("aaa", "response: " + result);
                        Message msg = new Message();
                        msg.obj = result;
                        basicConfigHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // A Toast needs a Looper on the calling thread, so one is prepared on this
                        // background thread, and loop keeps it running so the toast is shown.
                        Looper.prepare();
                        Toast.makeText(
                                MainActivity.this.getApplicationContext(),
                                "拉取服务器配置信息错误。" ,
                                Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Hides the keyboard, clears the old rows, and for keywords of two or more characters starts
     * the scraping requests and shows the loading dialog. Example: "ab" passes and "a" shows the
     * length toast.
     */
    public void sub(View view) {
        closeKeyboard(getCurrentFocus());
        EditText txtBox = findViewById(R.id.editText1);
        // Existing rows are cleared before validation, so a rejected keyword also empties the
        // backing list and the rows shown.
        listems.clear();
        simplead.notifyDataSetChanged();
        if(txtBox.getText().toString().length() < 2){
            Toast.makeText(this, "关键字必须大于2个字符", Toast.LENGTH_SHORT).show();
        } else{
            // When ban is "1" no requests go out, so no reply arrives to dismiss the dialog and
            // only the user can cancel it.
            if(!ban.equals("1")){
                // Clearing the seen hashes makes duplicate filtering apply within a single search
                // only.
                hashList.clear();
                downInfoList = findViewById(R.id.downinfolist);
                downInfoList.setAdapter(simplead);
                downInfoList.setOnItemClickListener(new ResultClickListener());
                // qData is set before the thread starts, so every message from this search's
                // callbacks carries a keyword equal to it.
                qData = txtBox.getText().toString();
                new Thread(new Runnable() {//新建线程
                    @Override
                    public void run() {
                        try {
                            // The thread only enqueues asynchronous calls, in this order: eight
                            // pages of dabaicai2, a four-second pause, pages 1 to 5 of four
                            // sources, then pages 1 to 14 of dabaicai. That is 42 requests in
                            // total, and replies can arrive in any order.
                            for (int j = 1; j <= 8; j++) {
                                dabaicai2(qData, String.valueOf(j));
                            }
                            // Delays every later request by four seconds. A new search started in
                            // that window changes qData, so later replies from this thread are
                            // dropped as stale.
                            Thread.sleep(4000);
                            for (int i = 1; i <= 5; i++) {
                                torrentz(qData, String.valueOf(i));
                                zhongziso1(qData, String.valueOf(i));
                                sokankan69(qData, String.valueOf(i));
                                btso(qData, String.valueOf(i));
                            }
                            for (int i = 1; i <= 14; i++) {
                                dabaicai(qData, String.valueOf(i));
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }

            // PDloading is replaced on each search. ciliHandler dismisses whichever dialog the
            // field holds at that moment.
            PDloading = ProgressDialog.show(this, "",
                    "正在通过您键入的关键字从互联网中索引数据...\nAI人工智能引擎处理数据中...");
            PDloading.setCancelable(true);
            PDloading.show();
        }
    }

    @SuppressLint("HandlerLeak")
	private Handler ciliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for an earlier search's keyword are dropped, so they neither join these
            // rows nor close this search's loading dialog.
            if (!qData.equals(msg.getData().getString("data"))) {
                return;
            }
            String result = (String) msg.obj;
            Gson gson = new Gson();
            try {
                JsonParser parse = new JsonParser();  //创建json解析器
                JsonArray json = parse.parse(result).getAsJsonArray();  //创建jsonArray数组，从result中解析出json数组
                for (JsonElement u : json) {    //遍历json数组
                    JsonObject jsonObj = u.getAsJsonObject();
                    // checkHash records the hash before "info" is read. If "info" is missing, the
                    // hash stays recorded, the row is never added, and the rest of that array is
                    // skipped by the catch.
                    boolean checkHash = checkHash(jsonObj.get("hash").getAsString());
                    if(!checkHash){
                        Map<String, Object> listem = new HashMap<String, Object>();
                        String info = jsonObj.get("info").getAsString();
                        info = info.replace("|nn|", "\n");
                        listem.put("info", info);
                        listem.put("hash", jsonObj.get("hash").getAsString());
                        listems.add(listem);
                    }
                }
            } catch (Exception e) {
            }
            // Every reply for the current keyword gets here, so the first one to arrive closes the
            // loading dialog. The dismiss sits outside the try so a malformed payload still closes
            // it.
            PDloading.dismiss();
            // Runs after every accepted reply, even one that added no rows.
            simplead.notifyDataSetChanged();
        }
    };

    /**
     * Menu for a tapped result row. The config menu is used when it has items; otherwise a
     * two-item menu is used, and jsxzname1/jsxzname2 get "1" and "2" so the equals checks below
     * have non-null receivers.
     */
    private class ResultClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
            // Rows are built as HashMap in ciliHandler, so this cast holds for every row in
            // listems.
            HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
            infohash = map.get("hash");
            if (menu != null && menu.length != 0){
                shownMenu = menu;
            }else{
                shownMenu = new String[] {"复制链接", "取消"};
                jsxzname1 ="1";
                jsxzname2 ="2";
            }
            // A final local for the inner listener, since the shownMenu field can change on a
            // later tap before this dialog's click.
            final String[] items = shownMenu;
            AlertDialog.Builder alertBuilder =new AlertDialog.Builder(MainActivity.this);
            alertBuilder.setItems(shownMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Labels are tested in this order and the first match wins. Any other label,
                    // such as "取消", matches nothing and just closes the dialog. Example: with menu
                    // ["打开","复制链接"], tapping the second item calls copy().
                    if("打开".equals(items[which])){
                        open();
                    } else if("复制链接".equals(items[which])){
                        copy();
                    } else if(jsxzname1.equals(items[which])){
                        openjsxz1();
                    } else if(jsxzname2.equals(items[which])){
                        openjsxz2();
                    } else if("迅雷下载".equals(items[which])){
                        openxunlei();
                    } else if("其他下载".equals(items[which])){
                        open();
                    }
                }
            });
            AlertDialog alertDialog=alertBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Scrapes one result page and posts the matches to ciliHandler as a JSON array of hash/info
     * pairs. It differs from dabaicai2 only in the td=2 query parameter. The keyword goes into the
     * URL percent-encoded.
     */
    private void dabaicai(String data,String cp) {
        try {
            String wwwURL = "https://tg855.buzz/infolist.php?q=" + Uri.encode(data) +
                "&m=&f=_all&s=&p=" + cp;
            Request request = new Request.Builder().url(wwwURL).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    // Group 1 is the title text after list-group-item"> up to the end of its line,
                    // and group 2 is the btih value up to the closing quote. DOTALL lets the lazy
                    // .+? span the lines between them.
                    Pattern p = Pattern.compile("list-group-item\">([^\\n]+)[\\s]+<br>.+?magnet:\\?xt=urn:btih:([^\"]+)\"",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                    Matcher matcher = p.matcher(result);
                    ArrayList hashInfos = new ArrayList();
                    while(matcher.find()) {
                        System.out.println(stripHtml(matcher.group(2)));
                        // Hashes are trimmed and upper-cased so that the same hash from different
                        // sources dedupes in checkHash. "|nn|" marks where ciliHandler breaks the
                        // line.
                        HashInfo hashInfo = new HashInfo(matcher.group(2).trim().toUpperCase(),stripHtml(matcher.group(1)).trim() + "|nn| 來源:tg855.buzz");
                        hashInfos.add(hashInfo);
                    }
                    // A page with no matches still posts "[]", and that reply still dismisses the
                    // loading dialog.
                    String jsonarray = new Gson().toJson(hashInfos);
                    Message msg = new Message();
                    msg.obj = jsonarray;
                    // The keyword goes in the Message's Bundle so that ciliHandler can drop
                    // replies from an older search.
                    msg.getData().putString("data", data);
                    ciliHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same request and parsing as dabaicai, but sub calls it first, for pages 1 to 8, before the
     * pause.
     */
    private void dabaicai2(String data, String cp) {
        try {
            String wwwURL = "https://tg855.buzz/infolist.php?q=" + Uri.encode(data) +
                    "&m=&td=2&f=_all&s=&p=" + cp;
            Request request = new Request.Builder().url(wwwURL).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Pattern p = Pattern.compile("list-group-item\">([^\\n]+)[\\s]+<br>.+?magnet:\\?xt=urn:btih:([^\"]+)\"",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                    Matcher matcher = p.matcher(result);
                    ArrayList hashInfos = new ArrayList();
                    while(matcher.find()) {
                        System.out.println(stripHtml(matcher.group(2)));
                        HashInfo hashInfo = new HashInfo(matcher.group(2).trim().toUpperCase(),stripHtml(matcher.group(1)).trim() + "|nn| 來源:tg855.buzz");
                        hashInfos.add(hashInfo);
                    }
                    String jsonarray = new Gson().toJson(hashInfos);
                    Message msg = new Message();
                    msg.obj = jsonarray;
                    msg.getData().putString("data", data);
                    ciliHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
        }
    }

    private void zhongziso1(String data,String cp) {
        try {
            // The percent-encoded keyword and the page number are path segments. The Referer
            // header repeats the request URL.
            String wwwURL = "https://m.zhongziso19.xyz/list/" + Uri.encode(data) + "/" + cp;
            Request request = new Request.Builder()
                    .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36")
                    .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                    .addHeader("Referer", wwwURL)
                    .addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                    .addHeader("Connection", "keep-alive")
                    .url(wwwURL)
                    .get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("eee", "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        Log.d("aaa", "response: " + result);
                        // Group 1 is the hash from the /info- link, group 2 the title, and group 3
                        // the size text. A parsing exception is swallowed, so that page posts no
                        // message.
                        Pattern p = Pattern.compile("href=\"/info-([^\"]+)\"[\\s]+class=\"text-success\">(.+?)</li>[\\S\\s]+?text-size\">(.+?)</dd>",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                        Matcher matcher = p.matcher(result);
                        ArrayList hashInfos = new ArrayList();
                        while(matcher.find()) {
                            System.out.println(stripHtml(matcher.group(2)));
                            HashInfo hashInfo = new HashInfo(matcher.group(1).trim().toUpperCase(),stripHtml(matcher.group(2)).trim() + "|nn|大小" + stripHtml(matcher.group(3)).trim() + "  來源:m.zhongziso51.xyz");
                            hashInfos.add(hashInfo);
                        }
                        String jsonarray = new Gson().toJson(hashInfos);
                        Message msg = new Message();
                        msg.obj = jsonarray;
                        msg.getData().putString("data", data);
                        ciliHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception e) {

        }
    }

    private void sokankan69(String data,String cp) {
        try {
            // The page number goes into a "page-N.html" file name after the encoded keyword.
            String wwwURL = "https://www.sokankan14.live/search/" + Uri.encode(data) + "/page-" + cp + ".html";
            Log.d("aaa", "response: " + wwwURL);
            Request request = new Request.Builder()
                    .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36")
                    .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                    .addHeader("Referer", wwwURL)
                    .addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                    .addHeader("Connection", "keep-alive")
                    .url(wwwURL).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("aaa", "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        Log.d("aaa", "response: " + result);
                        // Group 1 is the hash from the /hash/ link, group 3 the title and group 5
                        // the size. Groups 2 and 4 only skip markup between them.
                        Pattern p = Pattern.compile("/hash/([^\\.]+)\\.html(.+?)</span>(.+?)</h4>(.+?)文件大小：(.+?)创建时间",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                        Matcher matcher = p.matcher(result);
                        ArrayList hashInfos = new ArrayList();
                        while(matcher.find()) {
                            HashInfo hashInfo = new HashInfo(matcher.group(1).trim().toUpperCase(),stripHtml(matcher.group(3)).trim() + "|nn|大小" + stripHtml(matcher.group(5)).trim() + "  來源:www.sokankan17.cc");
                            hashInfos.add(hashInfo);
                        }
                        String jsonarray = new Gson().toJson(hashInfos);
                        Message msg = new Message();
                        msg.obj = jsonarray;
                        msg.getData().putString("data", data);
                        ciliHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void torrentz(String data,String cp) {
        try {
            // The encoded keyword and page number are joined into a single "_time_" file name.
            String wwwURL = "http://www.btmovi.today/so/" + Uri.encode(data) + "_time_"+cp+".html";
            Log.d("aaa", "response: " + wwwURL);
            Request request = new Request.Builder()
                    .addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.59 Safari/537.36 115Browser/8.4.0")
                    .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                    .url(wwwURL)
                    .get()
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("eee", "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        Log.d("eee", "response: " + result);
                        // Group 1 is the hash from the /bt/ link and group 2 the link text. Group
                        // 3 is the size after skipping non-digits, and group 4 is the digit-only
                        // heat value ([^\D] matches only digits).
                        Pattern p = Pattern.compile("/bt/([^\\.]+)\\.html\">(.+?)</a>[\\S\\s]+?文件大小：[^\\d]+(.+?)</b></span><span>下载热度：<b>([^\\D]+)</b>",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                        Matcher matcher = p.matcher(result);
                        ArrayList hashInfos = new ArrayList();
                        while(matcher.find()) {
                            HashInfo hashInfo = new HashInfo(matcher.group(1).trim().toUpperCase(),stripHtml(matcher.group(2)).trim() + "|nn|大小：" + stripHtml(matcher.group(3)).trim() + "  热度：" +  stripHtml(matcher.group(4)).trim()  + "   來源:www.btmovi.store");
                            hashInfos.add(hashInfo);
                        }
                        String jsonarray = new Gson().toJson(hashInfos);
                        Message msg = new Message();
                        msg.obj = jsonarray;
                        msg.getData().putString("data", data);
                        ciliHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception e) {

        }
    }

    private void btso(String data,String cp) {
        try {
            // The encoded keyword and the page number are path segments.
            String wwwURL = "https://btsow.bar/search/" + Uri.encode(data) + "/page/"+cp;
            Request request = new Request.Builder().url(wwwURL).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        Log.d("aaa", "response: " + result);
                        // Group 1 is the hash from the detail link, group 2 the title attribute,
                        // and group 3 the size text after "Size:" up to the space before the
                        // slash.
                        Pattern p = Pattern.compile("detail/hash/([^\"]+)\" title=\"([^\"]+)\"[\\S\\s]+?Size:([^ ]+) / ",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
                        Matcher matcher = p.matcher(result);
                        ArrayList hashInfos = new ArrayList();
                        while(matcher.find()) {
                            System.out.println(stripHtml(matcher.group(1)));
                            HashInfo hashInfo = new HashInfo(matcher.group(1).trim().toUpperCase(),stripHtml(matcher.group(2)).trim() +"|nn|大小:" + stripHtml(matcher.group(3)).trim() + " 來源:btsow.rest");
                            hashInfos.add(hashInfo);
                        }
                        String jsonarray = new Gson().toJson(hashInfos);
                        Message msg = new Message();
                        msg.obj = jsonarray;
                        msg.getData().putString("data", data);
                        ciliHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the hash was seen before in this search; otherwise it records the hash and
     * returns false. Example: "ABC" gives false the first time and true after that. contains scans
     * the list linearly.
     */
    private boolean checkHash(String hash){
        if(hashList.contains(hash)) {
            Log.d("aaa", "存在: " + hash);
            return true;
        } else {
            hashList.add(hash);
            Log.d("aaa", "不存在: " + hash);
            return false;
        }
    }

    /**
     * Turns a scraped HTML fragment into plain text. Paragraph and br tags become CRLF, other tags
     * are removed, curly-quote entities become '"', and &nbsp; becomes a space. Example:
     * "a<br/>b&nbsp;c" gives "a\r\nb c".
     */
    public static String stripHtml(String html){
        // Paragraph and br tags are turned into line breaks before the catch-all tag removal on
        // the next lines, which would otherwise delete them.
        html = html.replaceAll("<p .*?>", "\r\n");
        html = html.replaceAll("<br\\s*/?>", "\r\n");
        html = html.replaceAll("\\<.*?>", "");
        html = html.replaceAll("&.dquo;", "\"");
        html = html.replaceAll("&nbsp;", " ");
        return html;
    }

    //打开磁力链接
    public void open(){
        // Builds a magnet URI from the last tapped row's hash. NEW_TASK is set on the intent, and
        // with no app to handle it the exception path shows a toast.
        try {
            Uri uri = Uri.parse("magnet:?xt=urn:btih:" + infohash);
            Intent it = new Intent( Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception E) {
            Toast.makeText(
                    getApplicationContext(),
                    "手机内没有打开磁力链接的软件" ,
                    Toast.LENGTH_SHORT).show();
        }
    }

    //复制下载链接
    public void copy(){
        // Copies the same magnet URI that open() builds as plain text, with a toast for success
        // and another for failure.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label","magnet:?xt=urn:btih:" + infohash);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(
                    getApplicationContext(),
                    "下载地址已经复制到剪贴板中" ,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception E) {
            Toast.makeText(
                    getApplicationContext(),
                    "复制下载地址失败" ,
                    Toast.LENGTH_SHORT).show();
        }
    }

    //调用迅雷
    public void openxunlei(){
        try {
            String wrappedLink = "AAmagnet:?xt=urn:btih:" + infohash + "ZZ";
            String ThunderHRef = "thunder://" + Base64.encodeToString(wrappedLink.getBytes(), Base64.NO_WRAP);
            Uri uri = Uri.parse(ThunderHRef);
            Intent it = new Intent( Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception E) {
            Toast.makeText(
                    getApplicationContext(),
                    "手机中未安装迅雷" ,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void openjsxz1(){
        // setClassName targets the component named by the config's package and class. If it cannot
        // be started, the dialog offers the jsxzdurl1 download page instead.
        try {
            Toast.makeText(MainActivity.this, "正在调用【第三方APP】进行下载等操作", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("magnet:?xt=urn:btih:" + infohash);
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setClassName(jsxzbm1, jsxzbmm1);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception E) {
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要安装第三方专业下载工具，安装后即可进行畅快的下载、预览体验，是否安装？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The download URL from the config is opened in whatever app
                                // handles ACTION_VIEW for it.
                                Uri uri = Uri.parse(jsxzdurl1);
                                Intent it = new Intent( Intent.ACTION_VIEW, uri);
                                Toast.makeText(MainActivity.this, "正在调用【第三方APP】进行下载等操作", Toast.LENGTH_SHORT).show();
                                startActivity(it);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "弹出下载APP失败1", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .create();
            // Cancelling the install offer with back finishes the whole activity, whereas the
            // cancel button only closes the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Same flow as openjsxz1 with the second set of config values, without the toast before
     * launching.
     */
    public void openjsxz2(){
        try {
            Uri uri = Uri.parse("magnet:?xt=urn:btih:" + infohash);
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.setClassName(jsxzbm2, jsxzbmm2);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception E) {
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage("需要安装第三方专业下载工具，安装后即可进行畅快的下载、预览体验，是否安装？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                Uri uri = Uri.parse(jsxzdurl2);
                                Intent it = new Intent( Intent.ACTION_VIEW, uri);
                                Toast.makeText(MainActivity.this, "正在调用【第三方APP】进行下载等操作", Toast.LENGTH_SHORT).show();
                                startActivity(it);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this, "弹出下载APP失败2", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Form-encodes the text as UTF-8, so "a b" becomes "a+b". Null, empty input or any exception
     * gives "".
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }
        return "";
    }

    /**
     * Reverses toURLEncoded, so "a+b" becomes "a b". A malformed % escape makes URLDecoder throw,
     * and the catch turns that into "".
     */
    public static String toURLDecoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }
        return "";
    }

    /**
     * Uses the view's window token to reach the input method. HIDE_NOT_ALWAYS leaves a keyboard
     * alone if it was shown with SHOW_FORCED.
     */
    public static void closeKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
