/*
 * Casts a media URL from an activity to UPnP/DLNA renderers. connect binds the UPnP service and
 * shows a bottom popup whose list is backed by items. CastListener then feeds device additions and
 * removals back here, and they are applied to items on the UI thread. Tapping a device sends
 * SetAVTransportURI with DIDL-Lite metadata from buildMetadata, and the outcome reaches
 * PlayCallback on the UI thread. stopPlayback sends Stop and disconnects once that succeeds.
 * selectedDevice links a tap to later setUri and stopPlayback calls.
 */
package app.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.model.Res;
import app.util.Logger;
import app.cast.model.DeviceWrapper;
import app.device.util.ObjectUtils;
import app.live.adapter.DeviceAdapter;
import app.widget.PopupHelper;

import org.fourthline.cling.model.message.UpnpResponse;
import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.utils.cast_screen.MyUpnpService;

/**
 * 投屏管理器
 */
public class CastManager implements CastCallback {
    public final CastConnection connection;
    public Activity activity;
    /**
     * True only when bindService reported success, so disconnect unbinds only what was actually
     * bound.
     */
    public boolean isBound;
    /**
     * Backs the adapter; the device callbacks change it on the UI thread.
     */
    public List<DeviceWrapper> items = new ArrayList<>();
    /**
     * Created by showDialog, so anything that refreshes it needs connect to have shown the dialog
     * first.
     */
    public DeviceAdapter adapter;
    public PopupHelper uiDialog;
    public LinearLayout emptyView;
    public String mediaUrl;
    public PlayCallback callback;
    /**
     * Static result code of the last cast request: 1 after a successful SetAVTransportURI, 5 after
     * a failed one.
     */
    public static int lastResult;
    /**
     * Set by a tap in the device list and reused by setUri and stopPlayback, which both do nothing
     * while it is null.
     */
    public Device selectedDevice;
    /**
     * UPnP service type looked up on a device to reach its AVTransport actions.
     */
    public final static ServiceType avTransportType = new UDAServiceType("AVTransport");

    public CastManager(Activity activity) {
        this.activity = activity;
        // Device events from the listener come back to this manager's onItemAdded and
        // onItemRemoved.
        connection = new CastConnection(activity, new CastListener(this));
        // Builds the ServiceConnection now so that connect can bind with it.
        connection.initConnection();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    // Lifecycle Management
    public void connect(String url) {
        // An empty or null URL does nothing: there is no binding and no dialog.
        if (!TextUtils.isEmpty(url)) {
            mediaUrl = url;
            Intent intent = new Intent(activity, MyUpnpService.class);
            // Binding is asynchronous, so devices appear only after onServiceConnected has
            // registered the listener and started a search.
            if (activity.bindService(intent, connection.getServiceConnection(), Context.BIND_AUTO_CREATE)) {
                isBound = true;
            }
            // The dialog opens whether or not binding succeeded, and it also creates the adapter
            // used by later refreshes.
            showDialog();
        }
    }

    public void disconnect() {
        // Unbinds only when the service is connected and binding succeeded; the list is cleared
        // either way.
        if (connection.getBoundService() != null && isBound) {
            activity.unbindService(connection.getServiceConnection());
            isBound = false;
        }
        items.clear();
        // adapter is null until showDialog has run, so disconnect expects an earlier connect with
        // a non-empty URL.
        adapter.notifyDataSetChanged();
    }

    // UI Operations
    public final void showDialog() {
        // The popup, list and adapter are built once and reused by later connect calls.
        if (uiDialog == null) {
            PopupHelper.PopupBuilder builder = new PopupHelper.PopupBuilder(activity);
            builder.setLayoutRes(R.layout.dialog_search_dnla);
            builder.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            uiDialog = new PopupHelper(builder);
            emptyView = (LinearLayout) uiDialog.findView(R.id.rl_search_layout);
            RecyclerView recyclerView = (RecyclerView) uiDialog.findView(R.id.mrv_recyclerview);

            adapter = new DeviceAdapter(activity, items);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);

            try {
                //item点击事件，用于选择投屏的设备
                adapter.setOnItemClickListener((view, position) -> onItemClick(view, position));
            } catch (Exception e) {
            }
        }
        uiDialog.setWindowAlpha(0.5f);
        uiDialog.showAt(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void onItemClick(View v, int position) {
        // Positions at or past the end of items are ignored, and the popup stays open.
        if (position < items.size()) {
            try {
                selectedDevice = items.get(position).getDevice();
                // Exceptions while casting are swallowed, and the popup closes whether or not the
                // request was sent.
                playUrl(mediaUrl, selectedDevice);
            } catch (Exception e) {
            }
            if (uiDialog != null) {
                uiDialog.dismissPopup();
            }
        }
    }


    /**
     * Sends SetAVTransportURI with DIDL-Lite metadata to the given device. A missing URL,
     * metadata, AVTransport service or control point ends the call silently. Any exception, such
     * as one from a null device, also ends it silently.
     */
    public final void playUrl(String url, Device selectedDevice) {
        try {
            if (ObjectUtils.isNull(url)) {
                return;
            }
            // The id and title are fixed values; only the URL varies between calls.
            String metadata = buildMetadata(url, "id", "name");
            if (ObjectUtils.isNull(metadata)) {
                return;
            }
            Service serviceId;
            serviceId = selectedDevice.findService(avTransportType);
            if (ObjectUtils.isNull(serviceId)) {
                return;
            }
            org.fourthline.cling.controlpoint.ControlPoint controlPoint = connection.getControlPoint();
            if (ObjectUtils.isNull(controlPoint)) {
                return;
            }
            // 在选中设备的 AVTransport 服务上投放该地址，结果通过回调通知
            controlPoint.execute(new org.fourthline.cling.support.avtransport.callback.SetAVTransportURI(serviceId, url, metadata) {
                @Override
                public void success(org.fourthline.cling.model.action.ActionInvocation invocation) {
                    super.success(invocation);
                    setLastResult(1);
                    // Cling runs action callbacks on its own threads, so PlayCallback is posted to
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });

                }

                @Override
                public void failure(org.fourthline.cling.model.action.ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    setLastResult(5);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Works like playUrl but sends the URI to the already selected device with no metadata. On
     * success it only logs. On failure it records code 5 and reports onFailure on the UI thread.
     */
    public void setUri(String uri) {
        if (ObjectUtils.isNull(uri)) {
            return;
        }
        if (selectedDevice == null) {
            return;
        }
        Service serviceId = selectedDevice.findService(avTransportType);
        if (ObjectUtils.isNull(serviceId)) {
            return;
        }
        org.fourthline.cling.controlpoint.ControlPoint controlPoint = connection.getControlPoint();
        if (ObjectUtils.isNull(controlPoint)) {
            return;
        }
        try {
            controlPoint.execute(new org.fourthline.cling.support.avtransport.callback.SetAVTransportURI(serviceId, uri) {
                @Override
                public void success(org.fourthline.cling.model.action.ActionInvocation invocation) {
                    Logger.log("Mozator", "success");
                }

                @Override
                public void failure(org.fourthline.cling.model.action.ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    setLastResult(5);
                    activity.runOnUiThread(() -> notifyFailure());
                }

                private void notifyFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Sends Stop to the selected device's AVTransport service. On success it disconnects on the UI
     * thread, which clears the list and unbinds. A failure is ignored.
     */
    public void stopPlayback() {
        if (selectedDevice != null) {
            try {
                org.fourthline.cling.controlpoint.ControlPoint controlPoint = connection.getControlPoint();
                Service serviceId = selectedDevice.findService(avTransportType);
                if (ObjectUtils.isNull(serviceId)) {
                    return;
                }
                controlPoint.execute(new org.fourthline.cling.support.avtransport.callback.Stop(serviceId) {
                    @Override
                    public void success(org.fourthline.cling.model.action.ActionInvocation invocation) {
                        super.success(invocation);
                        activity.runOnUiThread(() -> disconnect());
                    }

                    @Override
                    public void failure(org.fourthline.cling.model.action.ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        return;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the URL in a VideoItem with a wildcard MIME type, size 0 and parent id "0", then
     * serializes it to DIDL-Lite.
     */
    public final String buildMetadata(String uri, String id, String title) {
        Res res = new Res(new org.seamless.util.MimeType("*", "*"), 0L, uri);
        org.fourthline.cling.support.model.item.VideoItem item = new org.fourthline.cling.support.model.item.VideoItem(id, "0", title, "unknow", res);
        return buildDidlMetadata(item);
    }

    /**
     * Writes the DIDL-Lite XML by hand from one item. It includes the id, parent and restricted
     * flag, the title, the creator as artist, the class, the current time as date, and the first
     * resource.
     */
    public final String buildDidlMetadata(org.fourthline.cling.support.model.DIDLObject metadata) {
        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=\"1.0\"?>");
        sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"")
                .append(" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
        // The restricted flag is written as 1 or 0 rather than true or false.
        sb.append(String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\">",
                metadata.getId(),
                metadata.getParentID(),
                (metadata.isRestricted() ? "1" : "0")));

        sb.append(String.format("<dc:title>%s</dc:title>", metadata.getTitle()));
        // Only angle brackets in the creator are replaced, so a creator of <x> becomes _x_; the
        // title is written as it is.
        String artist = metadata.getCreator();
        //如果参数问题替换 _
        artist = artist != null ? artist.replaceAll("<", "_").replaceAll(">", "_") : artist;
        sb.append(String.format("<upnp:artist>%s</upnp:artist>", artist));
        sb.append(String.format("<upnp:class>%s</upnp:class>", metadata.getClazz().getValue()));
        // Stamps the current local time, not any date taken from the item.
        sb.append(String.format("<dc:date>%s</dc:date>", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));

        Res res = metadata.getFirstResource();
        if (res != null) {
            org.fourthline.cling.support.model.ProtocolInfo info = res.getProtocolInfo();
            // All three attribute slots are always filled. A missing protocol info, resolution or
            // duration becomes an empty string, which leaves extra spaces inside the tag; XML
            // allows this.
            sb.append(
                    String.format("<res %s %s %s>",
                            (info != null
                                    ? String.format("protocolInfo=\"%s:%s:%s:%s\"",
                                    info.getProtocol(), info.getNetwork(), info.getContentFormat(), info.getAdditionalInfo())
                                    : ""),
                            (res.getResolution() != null && res.getResolution().length() > 0
                                    ? String.format("resolution=\"%s\"", res.getResolution())
                                    : ""),
                            (res.getDuration() != null && res.getDuration().length() > 0
                                    ? String.format("duration=\"%s\"", res.getDuration())
                                    : "")
                    )
            );
            // The URL is HTML-encoded as element text, so a=1&b=2 becomes a=1&amp;b=2.
            sb.append(TextUtils.htmlEncode(res.getValue()));
            sb.append("</res>");
        }
        sb.append("</item>");
        sb.append("</DIDL-Lite>");
        return sb.toString();
    }


    // 其他监听方法
    @Override
    public void onItemAdded(DeviceWrapper device) {
        try {
            // The list change and the view refresh are both posted to the UI thread.
            activity.runOnUiThread(() -> {
                // Matching uses DeviceWrapper.equals, so a repeated report of an equal device
                // replaces its entry instead of adding a second one.
                int position = indexOf(device);
                if (position == -1) {
                    items.add(device);
                } else {
                    items.set(position, device);
                }
                updateViewAfterAdd();
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemRemoved(DeviceWrapper device) {
        try {
            activity.runOnUiThread(() -> {
                int position = indexOf(device);
                // An unknown device gives -1 and is skipped, but the view is still refreshed.
                if (position > -1 && position < items.size()) {
                    items.remove(position);
                }
                updateViewAfterRemove();
            });
        } catch (Exception e) {
        }
    }

    /**
     * Does a linear scan with equals and returns -1 when the device is absent, including when the
     * list is empty.
     */
    public final int indexOf(DeviceWrapper device) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(device)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides the empty view while items has entries and shows it when items is empty, then redraws
     * the whole list.
     */
    private void updateViewAfterAdd() {
        if (emptyView != null) {
            emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same refresh as after an add.
     */
    private void updateViewAfterRemove() {
        if (emptyView != null) {
            emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so one code is shared across all CastManager instances.
     */
    private static int setLastResult(int result) {
        lastResult = result;
        return lastResult;
    }
}
