/*
 * Base for screens that host one fragment. It finds the fragment class from the subclass's type
 * argument by reflection, and creates that fragment in fragment_layout unless the FragmentManager
 * already restored one. Key presses go to the fragment first, and the default handling follows
 * only if the fragment does not consume them. Raw-type subclasses get no layout and a null
 * fragment.
 */
package com.velnofen.xinmai.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.app.AppManager;
import com.velnofen.xinmai.fragment.BaseFragment;
import com.velnofen.xinmai.fragment.Util_botton;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 承载一个 Fragment 的页面：子类 XActivity extends BaseFragmentActivity&lt;XFragment&gt;
 * 即在 fragment_layout 中显示 XFragment；原始类型的子类自行布局。
 */
public class BaseFragmentActivity<T extends BaseFragment> extends Activity implements View.OnClickListener {

    protected Activity mContext;
    protected T fragment;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        Class<T> c = fragmentClass();
        if (c != null) {
            setContentView(R.layout.fragment_layout);
            FragmentManager fm = getFragmentManager();
            // After recreation the restored fragment is reused, so no second instance is added.
            fragment = (T) fm.findFragmentById(R.id.fragmentLayout);
            if (fragment == null) {
                try {
                    // The fragment class needs a public no-argument constructor. Any failure is
                    // rethrown and stops the screen.
                    fragment = c.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                fm.beginTransaction().replace(R.id.fragmentLayout, fragment).commit();
            }
        }
    }

    /** 子类声明的类型参数 T，原始类型时为 null */
    @SuppressWarnings("unchecked")
    private Class<T> fragmentClass() {
        // Walks up from the runtime class until it finds the class that extends
        // BaseFragmentActivity. For example, AccountActivity yields AccountFragment.
        for (Class<?> c = getClass(); c != BaseFragmentActivity.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseFragmentActivity.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                // An argument that is not a plain class, such as a type variable, gives null, just
                // like a raw subclass.
                return arg instanceof Class ? (Class<T>) arg : null;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment's onKeyDown returns true, the key is consumed and the default handling
        // is skipped.
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    public void addOnClickListener(int... ids) {
        BaseActivity.addOnClickListener(getWindow().getDecorView(), this, ids);
    }

    public boolean isFastClick() {
        // Delegates to Util_botton.isFastClick.
        return Util_botton.isFastClick();
    }
}
