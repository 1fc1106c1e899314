package standin.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmeto.bindandretrieve.ServerCase;
import com.calmeto.commonlib.utils.HttpUtils;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.custom.adapter.TabAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MonitorServer;

/**
 * Starts the app under Robolectric from the launcher activity that the manifest names, with the
 * monitoring server stand-in running and the app's server setting pointed at it, logs in with the
 * user name and password given as -Dusr and -Dpwd, and prints what each screen shows. Not a test
 * (surefire's default includes leave it out); run it with:
 * {@code mvn -q test -Dtest=StartApp -Dusr=demo -Dpwd=demo1234}
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private int toasts;

    @Test
    public void start() throws Exception {
        MonitorServer server = new MonitorServer().start();
        System.setProperty(HttpUtils.SERVER_URL_PROPERTY, server.url());
        OkHttpUtils.initClient(server.client());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
            settle();
            ((EditText) login.findViewById(R.id.login_user_et)).setText(System.getProperty("usr", ""));
            ((EditText) login.findViewById(R.id.login_pwd_et)).setText(System.getProperty("pwd", ""));
            print("Launcher " + launcher.getSimpleName(), login.getWindow().getDecorView());
            login.findViewById(R.id.login_btn).performClick();
            settle();
            if (!login.isFinishing()) {
                System.out.println("== Not logged in");
                return;
            }
            Intent next = shadowOf(login).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity main = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            settle();
            View guide = main.findViewById(R.id.guide_layout);
            if (guide != null && guide.getVisibility() == View.VISIBLE) {
                print("Guide", guide);
                main.findViewById(R.id.guide_layout_sure_tv).performClick();
            }
            TabLayout tabs = main.findViewById(R.id.main_tab_layout);
            TabAdapter pages = (TabAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                settle();
                Fragment page = pages.getItem(i);
                print(main.getClass().getSimpleName() + " tab " + i + " (" + pages.getPageTitle(i) + ")", page.getView());
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until no request has run for ten turns (ServerCase.await: at most 10 s), printing new toasts and dialogs. */
    private void settle() {
        int[] quiet = {0};
        ServerCase.await(() -> (quiet[0] = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0 ? quiet[0] + 1 : 0) >= 10);
        while (toasts < ShadowToast.shownToastCount()) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                if (view instanceof EditText && (((EditText) view).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0
                        && ((TextView) view).getText().length() > 0) {
                    text = text.toString().replaceAll(".", "*");
                }
                System.out.println(indent + (view instanceof EditText ? "[" + text + "]" : text));
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            System.out.println(indent + list.getAdapter().getItemCount() + " rows:");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(indent + "  -");
                print(list.getChildAt(i), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
