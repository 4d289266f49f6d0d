/*
 * Lists UPnP/DLNA media renderers found on the network and casts the URL passed in the launching
 * intent to the device the user taps. onCreate encodes the URL, builds the views, and binds the
 * Cling Android service through ManagerDLNA with a BrowseRegistryListener. That listener adds and
 * removes devices in the list adapter on the UI thread. A tap stores selectedDevice and sends
 * SetAVTransportURI with DIDL-Lite metadata built by buildMetadata and toDidlXml. The close button
 * later sends Stop to that same device.
 */
package britenex.ydniu.cling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.DevicesAdapter;
import britenex.ydniu.cling.manager.ManagerDLNA;
import britenex.ydniu.common.AppGlobals;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.Utils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.widget.NetStateUtils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.ImageItem;
import org.seamless.util.MimeType;

/**
 * 投屏设备列表页面
 */
public class BrowserActivity extends BaseActivity {

    /**
     * Log tag used by every log call here, including the nested listener.
     */
    private static String TAG = "BrowserActivity";
    /**
     * dlna管理者
     */
    private ManagerDLNA dlnaManager;
    /**
     * 控制中心
     */
    private ControlPoint controlPoint;
    /**
     * 控制服务类型
     */
    public static final ServiceType AV_TRANSPORT_TYPE = new UDAServiceType("AVTransport");
    /**
     * AV_TRANSPORT_TYPE is the UDA service type looked up on the selected device by both castUrl
     * and stopCast; a device without it is silently ignored.
     */
    public static final int HTTP_PORT = 8080;
    /**
     * 设备列表 适配器
     */
    private ArrayAdapter<Device> devicesAdapter;
    /**
     * 设备列表
     */
    private ListView devicesList;
    public static final int NO_FLAGS = 0 << 1;
    /**
     * Opening DIDL-Lite element that declares the dc, upnp and dlna namespace prefixes which
     * toDidlXml writes inside each item.
     */
    private static final String DIDL_HEADER = "<?xml version=\"1.0\"?>" +
            "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
            "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" " +
            "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">";
    private static final String DIDL_FOOTER = "</DIDL-Lite>";
    /**
     * 设备布局
     */
    private View devicesLayout;
    /**
     * 异常提示布局
     */
    ConstraintLayout networkStateLayout;
    /**
     * 异常提示文本
     */
    TextView networkErrorText;
    /**
     * 头部标题
     */
    TextView titleText;
    /**
     * 返回箭头 布局
     */
    ConstraintLayout backLayout;
    /**
     * 关闭投屏 布局
     */
    ConstraintLayout closeLayout;

    /**
     * 标题 logo图
     */
    ImageView commonImage;
    /**
     * 选中设备
     */
    private Device selectedDevice;
    /**
     * Set only in onCreate; it is the source that encodeUrl turns into encodedUrl and is also sent
     * in the analytics event maps.
     */
    String pendingUrl;
    /**
     * 编码url
     */
    private String encodedUrl = "";

    /**
     * 投屏模式
     */
    public int castMode = 0;
    /**
     * 原始url
     */
    String originalUrl = "";
    /**
     * Kept so the same intent describes the AndroidUpnpServiceImpl binding whose connection
     * releaseDlna later unbinds.
     */
    Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the try block, because initViews looks up views from it.
        setContentView(R.layout.activity_tp);
        try {
            //进入该页面获取 投屏的链接
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // encodeUrl dereferences its argument, so a missing path extra throws here; the
                // catch below only logs it, which also skips view and DLNA setup.
                originalUrl = bundle.getString(AppStr.pathKey);
                //链接编码
                encodedUrl = encodeUrl(originalUrl);
            }
            // Views and the adapter must exist before initDlna, because registry callbacks can
            // arrive once the service binds and they write into devicesAdapter and the layouts.
            initViews();
            initDlna();
            initListeners();
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "134" + e.getMessage());
        }
    }

    /**
     * 初始化dlna并绑定服务
     */
    private void initDlna() {
        // The registry listener is handed to the manager before init and binding so discovered
        // devices reach this activity's adapter.
        dlnaManager = ManagerDLNA.getInstance(this, new BrowseRegistryListener());
        dlnaManager.init();
        //绑定服务
        serviceIntent = new Intent(this, AndroidUpnpServiceImpl.class);
        // BIND_AUTO_CREATE starts the UPnP service if it is not running; the manager's
        // ServiceConnection receives it once connected.
        bindService(serviceIntent, dlnaManager.getServiceConnection(), BIND_AUTO_CREATE);
    }

    /**
     * 释放dlna连接
     */
    private void releaseDlna() {
        // The listener is detached from the registry before unbinding so no deviceAdded or
        // deviceRemoved callback touches this activity's views after it is destroyed.
        dlnaManager.getUpnpService().getRegistry().removeListener(dlnaManager.getRegistryListener());
        // 释放资源
        dlnaManager.setRegistryListener(null);
        unbindService(dlnaManager.getServiceConnection());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //当前页面包含多种状态布局：列表+标题头部+无网/加载状态
        devicesList = findViewById(R.id.lv_devices);
        devicesLayout = findViewById(R.id.devices_ll);
        titleText = findViewById(R.id.title_name);
        backLayout = findViewById(R.id.top_ll_back);
        closeLayout = findViewById(R.id.top_ll_close);
        commonImage = findViewById(R.id.commonView);
        networkStateLayout = findViewById(R.id.network_state);
        networkErrorText = findViewById(R.id.network_error2);

        devicesAdapter = new DevicesAdapter(this);
        devicesList.setAdapter(devicesAdapter);
        titleText.setText("投屏设备");
        // State 1 shows the loading animation and hides the list until the first device arrives;
        // any other value shows the network-error layout instead.
        int netWorkState = NetStateUtils.getNetworkState(this);
        LogUtils.logDebug(TAG, netWorkState + "");
        if (netWorkState == 1) {
            Glide.with(this).load(getResources().getDrawable(R.drawable.nngif)).into(commonImage);
            devicesLayout.setVisibility(View.INVISIBLE);
            commonImage.setVisibility(View.VISIBLE);
        } else {
            networkStateLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the error text opens the system Wi-Fi settings, and onResume rechecks the
        // network after the user returns.
        networkErrorText.setOnClickListener(v -> openWifiSettings(v));
        closeLayout.setOnClickListener(v -> onCloseClicked(v));
    }

    private void openWifiSettings(View v) {
        startActivity(new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 关闭投屏
     *
     * @param v
     */
    private void onCloseClicked(View v) {
        // Nothing is stopped when there is no encoded URL, which happens when the intent had no
        // extras.
        if (!TextUtils.isEmpty(encodedUrl))
            stopCast(encodedUrl, castMode);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        //列表Item监听
        devicesList.setOnItemClickListener((parent, view, position, id) -> onDeviceItemClick(parent, view, position, id));
        //返回监听
        backLayout.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * 设备列表被点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
        //1、获取设备并设置 选中设备
        Device device = devicesAdapter.getItem(position);
        if (Utils.isEmpty(device)) return;
        if (!Utils.isEmpty(device)) {
            // The stored device is the target for both this cast and a later stop from the close
            // button.
            selectedDevice = device;
            String text = String.format(getString(R.string.selectedText), selectedDevice.getDetails().getFriendlyName());
            LogUtils.logDebug(TAG, text);
            Map<String, String> map = new HashMap<>();
            map.put("play", "投屏图片链接:" + originalUrl +"-传递给电视的编码链接:"+encodedUrl);
            MobclickAgent.onEvent(AppGlobals.getApplication(), "miracast", map);
            // Each tap recasts the same encodedUrl, so tapping another device switches the target
            // without re-encoding.
            startCast();
        }
    }

    /**
     * 返回键被点击
     *
     * @param v
     */
    private void onBackClicked(View v) {
        this.finish();
    }

    /**
     * 开始投屏
     */
    private void startCast() {
        castUrl(encodedUrl, castMode);
    }


    /**
     * 设置url
     *
     * @param url
     */
    private void castUrl(String url, final int type) {
        // castUrl returns silently at each of three guards: an empty url, a device with no
        // AVTransport service, or no control point. The user gets no toast in any of these cases.
        if (Utils.isEmpty(url)) return;
        // The id, title and parentId are fixed placeholders; the cast mode decides the item class,
        // and only mode 0 produces metadata.
        String metadata = buildMetadata(url, "id", "name", "0", type);
        final Service avtService = selectedDevice.findService(AV_TRANSPORT_TYPE);
        if (Utils.isEmpty(avtService)) return;//没有传输服务则返回
        controlPoint = dlnaManager.getControlPoint();
        if (Utils.isEmpty(controlPoint)) return;//控制器
        //根据接收服务 类型+url+metadata 初始化 callBack-play
        controlPoint.execute(new SetAVTransportURI(avtService, url, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                LogUtils.logDebug(TAG, "play success");
                Map<String, String> map = new HashMap<>();
                map.put("success", "投屏图片链接:" + originalUrl+"-传递给电视的编码链接:"+encodedUrl);
                MobclickAgent.onEvent(AppGlobals.getApplication(), "miracast", map);
                // The close button and toast are view operations, so they are posted to the UI
                // thread.
                runOnUiThread(() -> showCastSuccess());
            }

            private void showCastSuccess() {
                // Showing the close layout after a successful cast is what lets the user stop
                // playback later.
                closeLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(AppGlobals.getApplication(), "投屏成功");
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, final String strMsg) {
                Map<String, String> map = new HashMap<>();
                map.put("failure", "投屏图片链接:" + originalUrl+"-传递给电视的链接:"+encodedUrl + "投屏失败异常:" + strMsg);
                MobclickAgent.onEvent(AppGlobals.getApplication(), "miracast", map);
                // The failure message from the renderer or transport is appended to the toast
                // text.
                runOnUiThread(() -> showCastError(strMsg));
            }

            private void showCastError(String strMsg) {
                LogUtils.logDebug(TAG, "play error:" + strMsg);
                ToastUtils.show(BrowserActivity.this, "投屏失败" + strMsg);
            }
        });
    }

    /**
     * 停止投屏
     *
     * @param url
     * @param castMode2
     */
    private void stopCast(String url, final int castMode2) {
        if (Utils.isEmpty(url)) return;
        // The metadata is built but Stop takes only the service, so it is not sent.
        String metadata = buildMetadata(url, "id", "name", "0", castMode2);
        // Now stop any current playing
        final Service avtService = selectedDevice.findService(AV_TRANSPORT_TYPE);
        if (Utils.isEmpty(avtService)) return;
        controlPoint = dlnaManager.getControlPoint();
        if (Utils.isEmpty(controlPoint)) return;
        // Stop targets selectedDevice, the device chosen by the last list tap.
        controlPoint.execute(new Stop(avtService) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                runOnUiThread(() -> showClosed());
            }

            private void showClosed() {
                // A successful stop hides the close button again; failures are ignored, so the
                // button stays visible.
                closeLayout.setVisibility(View.INVISIBLE);
                ToastUtils.show(BrowserActivity.this, "关闭投屏页面");
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
            }
        });
    }

    private String buildMetadata(String url, String id, String name, String parentId, int castMode2) {
        Res res = new Res(new MimeType("*", "*"), 0l, url);
        org.fourthline.cling.support.model.item.Item mItem = null;
        switch (castMode2) {
            case 0:
                mItem = new ImageItem(id, parentId, name, "unknow", res);
                String metadata = toDidlXml(mItem);
                return metadata;
            default:
                return null;
        }
    }


    /**
     * Serialize DIDL-Lite as XML.
     */
    public static String toDidlXml(DIDLObject didlObject) {
        // Builds the DIDL-Lite string by hand for a single item, writing only the fields below
        // rather than every DIDL property.
        StringBuilder sb = new StringBuilder();
        sb.append(DIDL_HEADER);
        // restricted is written as "1" or "0" from the boolean.
        sb.append(String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\">", didlObject.getId(), didlObject.getParentID(), (didlObject.isRestricted() ? "1" : "0")));
        sb.append(String.format("<dc:title>%s</dc:title>", didlObject.getTitle()));
        String s = didlObject.getCreator();
        // Angle brackets in the creator are replaced by underscores so the text cannot open or
        // close tags. A null creator skips the replacement.
        if (s != null) {
            s = s.replaceAll("<", "_");
            s = s.replaceAll(">", "_");
        }
        sb.append(String.format("<upnp:artist>%s</upnp:artist>", s));

        sb.append(String.format("<upnp:class>%s</upnp:class>", didlObject.getClazz().getValue()));
        // The date is the current local time with no zone offset, formatted to whole seconds.
        sb.append(String.format("<dc:date>%s</dc:date>", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        Res res = didlObject.getFirstResource();
        if (res != null) {
            String protocolInfoString = "";
            ProtocolInfo info = res.getProtocolInfo();
            if (info != null) {
                // protocolInfo is written as the four colon-separated fields
                // protocol:network:mimetype:additional.
                protocolInfoString = String.format("protocolInfo=\"%s:%s:%s:%s\"",
                        info.getProtocol(),
                        info.getNetwork(),
                        info.getContentFormatMimeType(),
                        info.getAdditionalInfo());
            }
            LogUtils.logDebug(TAG, "421-protocolinfo: "+protocolInfoString);
            // Resolution and duration attributes are added only when non-empty; otherwise empty
            // strings leave extra spaces inside the res tag.
            String resolutionString = (res.getResolution() != null && res.getResolution().length() > 0) ? String.format("resolution=\"%s\"", res.getResolution()) : "";
            String durationString = (res.getDuration() != null && res.getDuration().length() > 0) ? String.format("duration=\"%s\"", res.getDuration()) : "";
            sb.append(String.format("<res %s %s %s>", protocolInfoString, resolutionString, durationString));
            String value = res.getValue();
            // escape the uri so that query strings stay valid XML
            sb.append(value != null ? value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : value);
            sb.append("</res>");
        }
        sb.append("</item>");
        sb.append(DIDL_FOOTER);
        return sb.toString();
    }


    /**
     * @param source 需要进行编码转换的字符串
     */
    public String encodeUrl(String source) {
        // Works character by character: non-ASCII characters are UTF-8 percent-encoded, spaces
        // become %20, and other ASCII is copied unchanged. For example, "a b" gives "a%20b", "é"
        // gives "%C3%A9", and "?" and "&" are left as is.
        int i, len;
        StringBuffer strBuf = new StringBuffer();

        len = source.length();
        for (i = 0; i < len; i++) {
            char c = source.charAt(i);
            if (c > 0x7f) {//非Ascii字符
                try {
                    // URLEncoder is applied to one character at a time, so reserved ASCII
                    // characters never pass through it.
                    strBuf.append(URLEncoder.encode(
                            String.valueOf(c), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logDebug(TAG, e.getMessage());
                }
            } else if (' ' == c) {//空格
                strBuf.append("%20");
            } else {//英文字符
                strBuf.append(c);
            }
        }
        return strBuf.toString();
    }

    @Override
    protected void onDestroy() {
        // Releasing the DLNA connection before super.onDestroy removes the registry listener and
        // unbinds the service while the activity is still valid.
        releaseDlna();
        LogUtils.logDebug(TAG, "关闭当前页面");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        // pausedState becomes -1 on the first pause and is never reset. The network recheck
        // therefore runs only after the activity has been paused once, and only while the error
        // layout is showing.
        if (-1 == pausedState) {
            if (networkStateLayout.getVisibility() == View.VISIBLE) {
                int netWorkState = NetStateUtils.getNetworkState(this);
                LogUtils.logDebug(TAG, netWorkState + "");
                if (netWorkState == 1) {
                    // When the network is back, the error layout is replaced by the loading
                    // animation, matching the connected branch in initViews.
                    networkStateLayout.setVisibility(View.GONE);
                    Glide.with(this).load(getResources().getDrawable(R.drawable.nngif)).into(commonImage);
                    devicesLayout.setVisibility(View.INVISIBLE);
                    commonImage.setVisibility(View.VISIBLE);
                } else {
                    networkStateLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts at 0 so the first onResume, which follows onCreate, does not recheck the network.
     */
    private int pausedState = 0;

    @Override
    protected void onPause() {
        super.onPause();
        pausedState = -1;
        LogUtils.logDebug(TAG, "onPause");
    }

    /**
     * dlna 浏览注册监听器（设备变动和加载监听器）
     */
    public class BrowseRegistryListener
            extends DefaultRegistryListener {

        @Override
        public void deviceAdded(final Registry registry, final Device device) {
            super.deviceAdded(registry, device);
            runOnUiThread(() -> addDevice(device));
        }

        private void addDevice(Device device) {
            try {
                // These lookups can throw on devices with incomplete details; the exception is
                // only logged so the device is still added.
                LogUtils.logDebug(TAG, device.getDetails().getManufacturerDetails().getManufacturerURI().getAuthority());
                device.getIdentity().getUdn().getIdentifierString();
            } catch (Exception ex) {
                LogUtils.logDebug(TAG, "error:" + ex.getMessage());
            }
            // Any discovered device replaces the loading animation and error layout with the list.
            commonImage.setVisibility(View.GONE);
            networkStateLayout.setVisibility(View.GONE);
            devicesLayout.setVisibility(View.VISIBLE);
            // The adapter does not check for duplicates here, so a device reported twice would
            // appear twice.
            devicesAdapter.add(device);
            LogUtils.logDebug(TAG, device.getDetails().getFriendlyName() + "当前设备数:" + devicesAdapter.getCount());
        }

        @Override
        public void deviceRemoved(final Registry registry, final Device device) {
            super.deviceRemoved(registry, device);
            runOnUiThread(() -> removeDevice(device));
        }

        private void removeDevice(Device device) {
            // When the last device is removed, the count check below brings back the loading
            // animation and hides the list.
            devicesAdapter.remove(device);
            if (devicesAdapter.getCount() == 0) {
                commonImage.setVisibility(View.VISIBLE);
                devicesLayout.setVisibility(View.GONE);
            }
            LogUtils.logDebug(TAG, device.getDetails().getFriendlyName() + "移除后-剩余设备数:" + devicesAdapter.getCount());
        }

    }
}
