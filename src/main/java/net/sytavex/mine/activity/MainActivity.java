package net.sytavex.mine.activity;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.mine.R;
import net.sytavex.mine.fragment.MineFragment;

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_activity_main;
    }

    @Override
    protected void initView() {
        // Hosts only MineFragment; initView adds a new instance to R.id.container unless one was restored.
        if (getSupportFragmentManager().findFragmentByTag("MineFragment") != null) {
            return;
        }
        MineFragment fragment = new MineFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "MineFragment").show(fragment).commit();
    }
}
