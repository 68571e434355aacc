package com.welrovo.qfamily.Fragment;

/**
 * Relatives of the "我的医院" group (MainHomeActivity tab 3).
 */
public class DoctorFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "我的医院";
    }
}
