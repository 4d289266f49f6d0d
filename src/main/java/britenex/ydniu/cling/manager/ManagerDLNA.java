/*
 * A single shared instance holds the current device listener, the ServiceConnection built by
 * init() and the AndroidUpnpService received once the bind succeeds. The caller must call init()
 * before passing getServiceConnection() to bindService, because until then the connection is null.
 * After a disconnect, upnpService goes back to null, and getControlPoint() then returns null as
 * well.
 */
package britenex.ydniu.cling.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * DLNA 投屏管理：持有与 AndroidUpnpServiceImpl 的服务连接。连接后把设备监听器注册到设备注册表，
 * 并把注册表里已有的设备先报给监听器；投屏/停止由调用方通过 getControlPoint() 执行。
 */
public class ManagerDLNA {

    private static ManagerDLNA instance;

    private DefaultRegistryListener registryListener;
    private AndroidUpnpService upnpService;
    private ServiceConnection serviceConnection;

    private ManagerDLNA() {
    }

    /**
     * 取得管理者；每次调用都换上新的设备监听器（每个投屏页面带自己的监听器）。
     */
    public static synchronized ManagerDLNA getInstance(Context context, DefaultRegistryListener listener) {
        if (instance == null) {
            instance = new ManagerDLNA();
        }
        // Set on every call, even when the instance already exists, so the latest caller's
        // listener is the one registered when the service next connects.
        instance.registryListener = listener;
        return instance;
    }

    /**
     * 建立服务连接，供 bindService / unbindService 使用。
     */
    public void init() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder returned by the Cling service is cast to its AndroidUpnpService
                // interface and kept for getControlPoint().
                upnpService = (AndroidUpnpService) service;
                Registry registry = upnpService.getRegistry();
                // With no listener set, the service is still kept but nothing is registered and no
                // devices are reported.
                if (registryListener != null) {
                    registry.addListener(registryListener);
                    // 已发现的设备先加入列表
                    for (Device device : registry.getDevices()) {
                        registryListener.deviceAdded(registry, device);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                upnpService = null;
            }
        };
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public AndroidUpnpService getUpnpService() {
        return upnpService;
    }

    public DefaultRegistryListener getRegistryListener() {
        return registryListener;
    }

    public void setRegistryListener(DefaultRegistryListener registryListener) {
        this.registryListener = registryListener;
    }

    /**
     * 控制中心；服务未连接时为 null。
     */
    public ControlPoint getControlPoint() {
        return upnpService == null ? null : upnpService.getControlPoint();
    }
}
