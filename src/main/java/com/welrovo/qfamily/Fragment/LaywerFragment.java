package com.welrovo.qfamily.Fragment;

/**
 * Relatives of the "我的律师" group (MainHomeActivity tab 5).
 */
public class LaywerFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "我的律师";
    }
}
