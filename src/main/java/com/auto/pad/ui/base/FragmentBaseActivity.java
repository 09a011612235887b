/*
 * Activity base that shows one fragment at a time in a container by hiding the current one and
 * adding or showing the target, rather than replacing it, so hidden fragments stay alive with
 * their state. Both switch methods build a transaction but do not commit it; the caller must
 * commit the returned FragmentTransaction. currentFragment is the shared state: it records the
 * last target and is what the next switch hides.
 */
package com.auto.pad.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.auto.pad.R;

public abstract class FragmentBaseActivity extends BaseActivity  {
    /**
     * Starts as a new Fragment so the first switch has a value to pass to hide.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * 切换fragment
     */
    public FragmentTransaction switchFragment(final Fragment targetFragment, final int contentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Enter and exit animations play on this switch; the last two play only when the
        // transaction is popped from a back stack.
        ft.setCustomAnimations(
                R.anim.anim_right_in,
                R.anim.anim_left_out,
                R.anim.anim_left_in,
                R.anim.anim_right_out
        );
        // A null target only hides the current fragment and leaves currentFragment as it was.
        if (targetFragment == null) {
            ft.hide(currentFragment);
            return ft;
        }
        // A fragment not yet added is added with its class name as the tag, so findFragmentByTag
        // can find it later.
        if (!targetFragment.isAdded()) {
            ft.hide(currentFragment);
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // 第三个参数为添加当前的fragment时绑定一个tag
            ft.add(contentId, targetFragment, targetFragment.getClass().getName());
        } else {
            ft.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return ft;
    }

    /**
     * 切换fragment，使用另一组动画
     */
    public FragmentTransaction switchFragmentLast(final Fragment targetFragment, final int contentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Same switching logic as switchFragment; only the four animations differ.
        ft.setCustomAnimations(
                R.anim.anim_right_in_last,
                R.anim.anim_left_out_last,
                R.anim.anim_left_in_last,
                R.anim.anim_right_out_last
        );
        if (targetFragment == null) {
            ft.hide(currentFragment);
            return ft;
        }
        if (!targetFragment.isAdded()) {
            ft.hide(currentFragment);
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // 第三个参数为添加当前的fragment时绑定一个tag
            ft.add(contentId, targetFragment, targetFragment.getClass().getName());
        } else {
            ft.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return ft;
    }


}
