/*
 * Defines a tracking event made of four integer ids plus five keyed collections of booleans, ints,
 * longs, strings and doubles, filled through the nested builder and sent with
 * MonitorLogService.eventTrack. A caller creates a MeetingEventBuilder, sets the ids with setIds
 * or setType, adds keyed values and then calls build. The log keeps the builder's own collection
 * objects, so the builder's puts and the log's getters work on the same maps.
 */
package com.belrozo.videobox.tracking;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.collection.h_2;

import com.belrozo.videobox.ptapp.MonitorLogService;

public final class MeetingEventLog {
    private static final int UNSET = -1;
    private final int typeId;
    private final int actionId;
    private final int valueId;
    private final int extraId;
    private final SparseBooleanArray flags;
    private final SparseIntArray counts;
    private final h_2<Long> longValues;
    private final SparseArray<String> strings;
    private final SparseArray<Double> doubles;

    /**
     * Hands this instance to MonitorLogService.eventTrack and returns that call's boolean result
     * unchanged.
     */
    private boolean track() {
        return MonitorLogService.eventTrack(this);
    }

    public final int getTypeId() {
        return this.typeId;
    }

    public final int getActionId() {
        return this.actionId;
    }

    public final int getValueId() {
        return this.valueId;
    }

    public final int getExtraId() {
        return this.extraId;
    }

    /**
     * Returns the live collection, not a copy, so entries changed through it also appear in the
     * builder that produced this log.
     */
    public final SparseBooleanArray getFlags() {
        return this.flags;
    }

    public final SparseIntArray getCounts() {
        return this.counts;
    }

    public final h_2<Long> getLongValues() {
        return this.longValues;
    }

    public final SparseArray<String> getStrings() {
        return this.strings;
    }

    public final SparseArray<Double> getDoubles() {
        return this.doubles;
    }

    /**
     * Private, so instances come only from MeetingEventBuilder.build. The collections are stored
     * by reference.
     */
    private MeetingEventLog(final int typeId, final int actionId, final int valueId, final int extraId, final SparseBooleanArray flags, final SparseIntArray counts, final h_2<Long> longValues, final SparseArray<String> strings, final SparseArray<Double> doubles) {
        super();
        this.typeId = typeId;
        this.actionId = actionId;
        this.valueId = valueId;
        this.extraId = extraId;
        this.flags = flags;
        this.counts = counts;
        this.longValues = longValues;
        this.strings = strings;
        this.doubles = doubles;
    }

    /**
     * Each builder creates its collections once, in its constructor. The ids stay 0 until setIds
     * or setType runs, and whichever of the two runs last wins, because each overwrites all four
     * ids.
     */
    public static final class MeetingEventBuilder {
        private int typeId;
        private int actionId;
        private int valueId;
        private int extraId;
        private SparseBooleanArray flags;
        private SparseIntArray counts;
        private h_2<Long> longValues;
        private SparseArray<String> strings;
        private SparseArray<Double> doubles;

        public MeetingEventBuilder() {
            super();
            this.flags = new SparseBooleanArray();
            this.counts = new SparseIntArray();
            this.longValues = new h_2<Long>();
            this.strings = new SparseArray<String>();
            this.doubles = new SparseArray<Double>();
        }

        /**
         * typeId is always forced to 0, and the three arguments fill actionId, valueId and extraId
         * in that order; setIds(1, 27, 68) gives 0/1/27/68.
         */
        public final MeetingEventBuilder setIds(final int actionId, final int valueId, final int extraId) {
            this.typeId = 0;
            this.actionId = actionId;
            this.valueId = valueId;
            this.extraId = extraId;
            return this;
        }

        // The counter is always stored under key 21.
        public final MeetingEventBuilder setCounter(final int n) {
            this.counts.put(21, n);
            return this;
        }

        /**
         * Unlike setIds, this zeroes actionId and sets extraId to -1, so setType(2) gives ids
         * 0/0/2/-1.
         */
        public final MeetingEventBuilder setType(final int valueId) {
            this.typeId = 0;
            this.actionId = 0;
            this.valueId = valueId;
            this.extraId = -1;
            return this;
        }

        /**
         * A repeated key replaces its earlier value instead of adding a second entry.
         */
        public final MeetingEventBuilder putFlag(final int n, final boolean b) {
            this.flags.put(n, b);
            return this;
        }

        public final MeetingEventBuilder putLong(final int n, final long n2) {
            this.longValues.j(n, n2);
            return this;
        }

        public final MeetingEventBuilder putString(final int n, final String s) {
            this.strings.put(n, s);
            return this;
        }

        private MeetingEventBuilder putDouble(final int n, final double n2) {
            this.doubles.put(n, n2);
            return this;
        }

        /**
         * Nothing is copied and the builder is not reset, so two build calls, or puts made after
         * build, produce logs that share the same entries.
         */
        public final MeetingEventLog build() {
            return new MeetingEventLog(this.typeId, this.actionId, this.valueId, this.extraId, this.flags, this.counts, this.longValues, this.strings, this.doubles);
        }
    }
}
