package com.welrovo.qfamily.Fragment;

/**
 * Relatives of the "我的社区" group (MainHomeActivity tab 6).
 */
public class ResidenceFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "我的社区";
    }
}
