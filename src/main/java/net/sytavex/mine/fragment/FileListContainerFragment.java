/*
 * Hosts the file list for one type in a child container. On the first lazy init it loads a
 * FileListFragment, passing the type argument on, unless one is already in the activity's fragment
 * stack. Back presses step back through the child stack and then finish the activity.
 */
package net.sytavex.mine.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseUI.BaseSupportFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.IChooseFileChild;
import net.sytavex.mine.activity.IChooseFileParent;

/**
 * des:资源选择容器类
 */
public class FileListContainerFragment extends BaseSupportFragment implements IChooseFileChild {


    private String type;

    public static IChooseFileChild newInstance(String type) {
        FileListContainerFragment fragment = new FileListContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);//type 传到下一个fragment
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_file_list_fragment_container;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getIntentData();
        // requireActivity throws if the fragment is not attached. Under any activity other than a
        // BaseSupportActivity, no list is loaded.
        FragmentActivity activity = requireActivity();
        if (activity instanceof BaseSupportActivity) {
            Fragment findFragment = ((BaseSupportActivity) activity).findFragment(FileListFragment.class);
            // The existence check stops a second initialisation from loading a duplicate list as
            // root in the container.
            if (findFragment == null) {//fragment 栈里面没有文件列表fragment,就new一个文件列表fragment出来
                IChooseFileChild chooseFile = FileListFragment.newInstance(type);
                loadRootFragment(R.id.container, (ISupportFragment) chooseFile);
            }

        }
    }

    private void getIntentData() {
        Bundle arguments = getArguments();//获取到传递过来的type
        // Without arguments the type stays null and is passed on as null.
        if (arguments == null) {
            return;
        }
        type = arguments.getString("type");
    }

    @Override
    public IChooseFileParent getParent() {

        // Same contract as the child lists: the host activity must implement IChooseFileParent.
        return (IChooseFileParent) getActivity();
    }


    /**
     * 此处需要复写 父容器 fragmnet 的返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        //获取子栈内fragment数量,来决定使用 popChild() 或者 finish()
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        // With more than one child entry, one level is popped; with one or none the activity
        // closes. Returning true consumes the press either way.
        if (backStackEntryCount > 1) {
            popChild();
        } else {
            _mActivity.finish();
        }
        return true;
    }
}
