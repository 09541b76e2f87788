package net.lanlatra.android.view.schedule;

/** The highest efficiency level is the most efficient. */
enum EfficiencyLevel {SUPER_EFFICIENCY, HIGH_EFFICIENCY, STANDARD, LOW_EFFICIENCY, VERY_LOW_EFFICIENCY}
