package com.welrovo.qfamily;

/** UHOME电视版 */
public final class TerminalTvUhome extends TerminalTv {
}
