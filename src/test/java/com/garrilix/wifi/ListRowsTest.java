/*
 * Checks two list row rules: the traffic ranking's exclusion check keeps a user app and drops both
 * a system app and a package that is not installed, and a diagnosis row keeps its status hidden
 * until its check is marked done.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.s.view.WifiNetViewBinder;
import com.garrilix.wifi.used.time.ExcludedAppChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trafficRankingLeavesOutSystemAndMissingApps() {
        // Index 0 installs a user app with no flags, index 1 a system app with FLAG_SYSTEM;
        // com.gone.app is never installed.
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = i == 0 ? "com.user.app" : "com.system.app";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.flags = i == 0 ? 0 : ApplicationInfo.FLAG_SYSTEM;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        assertFalse(ExcludedAppChecker.isExcluded(context, "com.user.app"));
        assertTrue(ExcludedAppChecker.isExcluded(context, "com.system.app"));
        assertTrue(ExcludedAppChecker.isExcluded(context, "com.gone.app"));
    }

    @Test
    public void diagnosisRowShowsItsStatusOnlyOnceItsCheckIsDone() {
        WifiNetBean bean = new WifiNetBean("网络设置", "正在诊断...", android.R.drawable.sym_def_app_icon);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetViewBinder());
        adapter.setItems(List.of(bean));
        // A FrameLayout serves as parent so the row inflates with layout params, and the same
        // holder is bound twice to cover the rebinding path.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        // The status view is looked up once, before binding, since both binds reuse the same
        // holder view.
        TextView status = holder.itemView.findViewById(R.id.statusTv);
        adapter.bindViewHolder(holder, 0);
        assertEquals("正在诊断...", ((TextView) holder.itemView.findViewById(R.id.itemTextTv)).getText().toString());
        // INVISIBLE rather than GONE keeps the status's space in the row while the check runs.
        assertEquals(View.INVISIBLE, status.getVisibility());

        bean.setItemText("已连接WiFi网络");
        bean.setItemStatus("连接正常");
        // Only once setEnd(true) is set does the rebind show the status with its new text.
        bean.setEnd(true);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("连接正常", status.getText().toString());
    }
}
