/*
 * Holds a list of days and a map of interval lists keyed by Long, publishes both through
 * StateFlows, and can be parcelled together with its nested Day and Interval types. Each update
 * method sets the public property and pushes the same value to the matching flow, so readers of
 * the property and collectors of the flow see one state. The first non-null intervals map, from
 * the constructor or the first updateIntervals call, becomes the baseline that hasChanges compares
 * against.
 */
package com.syrefen.meetings.ui

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MeetingIntervalsScopeModel(
		days: List<Day>? = null,
		intervals: Map<Long, List<Interval>>? = null
) : Parcelable {

	var days: List<Day>? = days
		private set

	var intervals: Map<Long, List<Interval>>? = intervals
		private set

	val initialIntervals: Map<Long, List<Interval>>?
		get() = _initialIntervals

	/**
	 * True until both days and intervals have been supplied, by the constructor or by the update
	 * methods, which accept only non-null values.
	 */
	val isIncomplete: Boolean
		get() = days == null || intervals == null

	/**
	 * Uses map equality, which rests on Interval.equals: constructing with null and then calling
	 * updateIntervals(m) gives false, and a later map with different content gives true; the
	 * baseline never moves after it is first set.
	 */
	val hasChanges: Boolean
		get() = intervalsFlow.value != _initialIntervals

	private var _initialIntervals: Map<Long, List<Interval>>? = null
	private val daysFlow = MutableStateFlow<List<Day>?>(null)
	private val intervalsFlow = MutableStateFlow<Map<Long, List<Interval>>?>(null)

	/**
	 * Null arguments leave the flows at their initial null, matching the properties.
	 */
	init {
		if (days != null) {
			daysFlow.value = days
		}

		if (intervals != null) {
			_initialIntervals = intervals
			intervalsFlow.value = intervals
		}
	}

	fun observeDays(): StateFlow<List<Day>?> = daysFlow.asStateFlow()

	fun observeIntervals(): StateFlow<Map<Long, List<Interval>>?> = intervalsFlow.asStateFlow()

	fun updateDays(days: List<Day>) {
		this.days = days
		daysFlow.value = days
	}

	fun updateIntervals(intervals: Map<Long, List<Interval>>) {
		this.intervals = intervals
		if (_initialIntervals == null) {
			_initialIntervals = intervals
		}
		intervalsFlow.value = intervals
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Compares only days and intervals, so the baseline and the flows play no part; hashCode below
	 * combines the same two fields.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MeetingIntervalsScopeModel) return false

		if (days != other.days) return false
		if (intervals != other.intervals) return false

		return true
	}

	override fun hashCode(): Int {
		var result = days?.hashCode() ?: 0
		result = 31 * result + (intervals?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String = "MeetingIntervalsScopeModel(days=$days, intervals=$intervals)"

	/**
	 * Each section is a 1 or 0 presence flag, then a count, then the items; intervals write each
	 * key before its list size and items. createFromParcel reads in exactly this order, and the
	 * baseline is not written, so a restored model takes its restored intervals as baseline and
	 * hasChanges starts false.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		days.let {
			if (it == null) {
				out.writeInt(0)
			} else {
				out.writeInt(1)
				out.writeInt(it.size)
				it.forEach { day -> day.writeToParcel(out, flags) }
			}
		}
		intervals.let {
			if (it == null) {
				out.writeInt(0)
			} else {
				out.writeInt(1)
				out.writeInt(it.size)
				it.forEach { entry ->
					out.writeLong(entry.key)
					out.writeInt(entry.value.size)
					entry.value.forEach { interval ->
						interval.writeToParcel(out, flags)
					}
				}
			}
		}
	}

	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<MeetingIntervalsScopeModel> {

			override fun createFromParcel(source: Parcel): MeetingIntervalsScopeModel {
				val days = if (source.readInt() == 0) {
					null
				} else {
					List(source.readInt()) {
						Day.CREATOR.createFromParcel(source)
					}
				}
				val intervals = if (source.readInt() == 0) {
					null
				} else {
					val size = source.readInt()
					buildMap<Long, List<Interval>>(size) {
						repeat(size) {
							val dayId = source.readLong()
							val entities = List(source.readInt()) { Interval.CREATOR.createFromParcel(source) }
							this[dayId] = entities
						}
					}
				}
				return MeetingIntervalsScopeModel(days, intervals)
			}

			override fun newArray(size: Int): Array<MeetingIntervalsScopeModel?> = arrayOfNulls(size)
		}
	}

	/**
	 * A day with a Long id and start and end times; two days are equal only when all three match.
	 */
	class Day(
			val id: Long,
			val startTime: Date,
			val endTime: Date
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Day) return false

			if (id != other.id) return false
			if (startTime != other.startTime) return false
			if (endTime != other.endTime) return false

			return true
		}

		override fun hashCode(): Int {
			var result = id.hashCode()
			result = 31 * result + startTime.hashCode()
			result = 31 * result + endTime.hashCode()
			return result
		}

		override fun toString(): String = "Day(id=$id, startTime=$startTime, endTime=$endTime)"

		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeLong(id)
			// Dates go through Java serialization and are cast back to Date when read.
			out.writeSerializable(startTime)
			out.writeSerializable(endTime)
		}

		companion object {

			@JvmField
			val CREATOR = object : Parcelable.Creator<Day> {

				override fun createFromParcel(source: Parcel): Day = Day(
						source.readLong(),
						source.readSerializable() as Date,
						source.readSerializable() as Date
				)

				override fun newArray(size: Int): Array<Day?> = arrayOfNulls(size)
			}
		}
	}

	class Interval(val start: Date, val end: Date) : Parcelable {

		/**
		 * These operators let callers destructure an Interval as (start, end).
		 */
		operator fun component1(): Date = start

		operator fun component2(): Date = end

		override fun describeContents(): Int {
			return 0
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Interval) return false

			if (start != other.start) return false
			if (end != other.end) return false

			return true
		}

		override fun hashCode(): Int {
			var result = start.hashCode()
			result = 31 * result + end.hashCode()
			return result
		}

		override fun toString(): String = "Interval(start=$start, end=$end)"

		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeSerializable(start)
			out.writeSerializable(end)
		}

		companion object {

			@JvmField
			val CREATOR = object : Parcelable.Creator<Interval> {

				override fun createFromParcel(source: Parcel): Interval = Interval(
						source.readSerializable() as Date,
						source.readSerializable() as Date
				)

				override fun newArray(size: Int): Array<Interval?> = arrayOfNulls(size)
			}
		}
	}
}
