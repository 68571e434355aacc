package com.welrovo.qfamily.Fragment;

/**
 * The whole relatives book (MainHomeActivity tab 7): the empty group name makes
 * TableRelativeBook.getRelativesByGroupName list every relative except groups, contacts and the
 * customer-service clerk, and a relative added here is sent with an empty group.
 */
public class RelativeBookFragment extends BaseFragment {

    @Override
    protected String getGroupName() {
        return "";
    }
}
