// Stand-in server (not part of the app): the networking (meetings) routes of app/service/MobileApi. Meeting days,
// slot length and places come from the event's meetings.json; invitations, replies, availability and bookings are
// kept in memory. A meeting is confirmed when the partner accepts the last proposal unchanged.
package stubs.server

import com.google.gson.JsonObject
import java.util.Date

/**
 * Registers HTTP routes on srv in its init block, using backend for the caller's id, the event and
 * people, and keeps two in-memory stores: list of meetings, whose new ids are one above the
 * current maximum, and enabled, which holds each user's availability ranges keyed by day id.
 * Meeting days, slot length (30 minutes when unset) and places are read through config on each
 * call, and a user with no ranges saved for a day counts as free for that whole day. Creating a
 * meeting asks suggest for the first slot-aligned start from now that fits: both people are within
 * their ranges, neither has an overlapping non-canceled meeting, and the place is unused. When no
 * start fits, the meeting is stored with a null start. Coordinating with a new start or place
 * re-checks only the place, makes the caller the proposer and reopens the meeting, while status
 * derives each viewer's label from state, proposer and whether the slot has ended.
 */
internal class Meetings(private val srv: StandInServer, private val backend: Backend) {
    private val list = ArrayList<Meeting>()
    private val enabled = HashMap<Long, MutableMap<Long, List<Pair<Date, Date>>>>()

    private class Meeting(val id: Long, val eventId: Long, val from: Long, val to: Long, val subject: String?,
                          var place: JsonObject, var start: Date?, var proposer: Long, var state: String, var at: Date)

    private class Day(val id: Long, val start: Date, val end: Date)

    private fun config(ev: Ev) = ev.read("meetings.json") as? JsonObject ?: JsonObject()

    private fun slot(ev: Ev) = (config(ev).long("slotMinutes") ?: 30) * 60_000

    private fun days(ev: Ev) = config(ev).objs("days").mapIndexed { i, d ->
        Day(d.long("id") ?: (i + 1L), parseDate(d.str("start"))!!, parseDate(d.str("end"))!!)
    }

    private fun places(ev: Ev) = config(ev).objs("places")

    private fun midnight(d: Date) = Date(d.time - d.time % 86_400_000)

    private fun end(m: Meeting) = Date(m.start!!.time + slot(srv.ev(m.eventId)!!))

    private fun status(m: Meeting, user: Long) = when {
        m.state == "canceled" -> "Canceled"
        m.state == "confirmed" && end(m).before(Date()) -> "Finished"
        m.state == "confirmed" -> "Confirmed"
        m.proposer == user -> "WaitConfirmation"
        else -> "NeedConfirmation"
    }

    private fun view(m: Meeting, user: Long) = obj("id" to m.id, "attendeeId" to if (user == m.from) m.to else m.from,
        "status" to status(m, user), "subject" to m.subject, "startTime" to m.start, "statusUpdateDateUtc" to m.at, "placeInfo" to m.place)

    fun of(user: Long) = list.filter { it.from == user || it.to == user }.map { view(it, user) }

    private fun booked(user: Long, except: Meeting? = null) =
        list.filter { it !== except && it.state != "canceled" && it.start != null && (it.from == user || it.to == user) }

    private fun ranges(ev: Ev, user: Long, day: Day) = enabled[user]?.get(day.id) ?: listOf(day.start to day.end)

    private fun overlaps(m: Meeting, s: Date, e: Date) = m.start!!.before(e) && end(m).after(s)

    private fun free(ev: Ev, user: Long, s: Date, e: Date, except: Meeting? = null) =
        days(ev).any { day -> ranges(ev, user, day).any { !s.before(it.first) && !e.after(it.second) } } &&
            booked(user, except).none { overlaps(it, s, e) }

    private fun placeFree(placeId: Long?, s: Date, e: Date, except: Meeting? = null) = placeId == null ||
        list.none { it !== except && it.state != "canceled" && it.start != null && it.place.long("id") == placeId && overlaps(it, s, e) }

    /** The first slot from now on that both people have free, at a free place. */
    private fun suggest(ev: Ev, a: Long, b: Long, placeId: Long?, except: Meeting? = null): Date? {
        val slot = slot(ev)
        val now = System.currentTimeMillis()
        for (day in days(ev)) {
            var t = maxOf(day.start.time, day.start.time + ((now - day.start.time + slot - 1) / slot).coerceAtLeast(0) * slot)
            while (t + slot <= day.end.time) {
                val s = Date(t)
                val e = Date(t + slot)
                if (free(ev, a, s, e, except) && free(ev, b, s, e, except) && placeFree(placeId, s, e, except)) return s
                t += slot
            }
        }
        return null
    }

    private fun place(ev: Ev, info: JsonObject?): JsonObject {
        val id = info?.long("id")
        return places(ev).firstOrNull { id != null && it.long("id") == id } ?: obj("name" to (info?.str("name") ?: fail(400, "No place")))
    }

    private fun intervals(ev: Ev, user: Long, fromNow: Boolean) = days(ev).filter { !fromNow || it.end.after(Date()) }.map { day ->
        val now = Date()
        obj("id" to day.id, "day" to midnight(day.start), "startDayTime" to day.start, "endDayTime" to day.end,
            "availableTimeRanges" to ranges(ev, user, day)
                .map { (if (fromNow && it.first.before(now)) now else it.first) to it.second }
                .filter { it.first.before(it.second) }.map { obj("startTime" to it.first, "endTime" to it.second) })
    }

    init {
        val root = "api/mobile/networkingV2"
        with(backend) {
            srv.route("GET", "$root/meetings") { json(obj("items" to of(meId()))) }
            srv.route("POST", "$root/meetings/create") {
                val me = meId()
                val ev = event()
                val partner = backend.person(obj.long("userToId"))?.takeIf { it.long("eventId") == ev.id } ?: fail(404, "No attendee")
                val place = place(ev, obj["placeInfo"] as? JsonObject)
                val to = partner.long("id")!!
                val m = Meeting((list.maxOfOrNull { it.id } ?: 0) + 1, ev.id, me, to, obj.str("subject"), place,
                    suggest(ev, me, to, place.long("id")), me, "open", Date())
                list += m
                json(obj("id" to m.id, "statusUpdateDateUtc" to m.at))
            }
            srv.route("GET", "$root/meetings/cancel") {
                val me = meId()
                val m = list.firstOrNull { it.id == q("id")?.toLongOrNull() && (it.from == me || it.to == me) } ?: fail(404, "No meeting")
                m.state = "canceled"
                m.at = Date()
                json(obj("statusUpdateDateUtc" to m.at))
            }
            srv.route("POST", "$root/meetings/coordinate") {
                val me = meId()
                val m = list.firstOrNull { it.id == obj.long("meetingId") && (it.from == me || it.to == me) } ?: fail(404, "No meeting")
                val ev = srv.ev(m.eventId)!!
                val place = place(ev, obj["placeInfo"] as? JsonObject)
                val start = parseDate(obj.str("startDateTime")) ?: fail(400, "No start")
                if (m.state == "canceled") fail(409, "Meeting canceled")
                if (m.proposer != me && start == m.start && place.str("name") == m.place.str("name")) {
                    m.state = "confirmed"
                } else {
                    val e = Date(start.time + slot(ev))
                    if (!placeFree(place.long("id"), start, e, m)) fail(409, "Place taken")
                    m.place = place
                    m.start = start
                    m.proposer = me
                    m.state = "open"
                }
                m.at = Date()
                json(obj("id" to m.id, "status" to status(m, me), "placeInfo" to m.place, "statusUpdateDateUtc" to m.at))
            }
            srv.route("GET", "$root/places") { json(obj("items" to places(event()))) }
            srv.route("GET", "$root/places/availablePlaces") {
                val ev = event()
                val s = parseDate(q("startDateTime")) ?: fail(400, "No start")
                val e = parseDate(q("endDateTime")) ?: Date(s.time + slot(ev))
                json(obj("items" to places(ev).filter { placeFree(it.long("id"), s, e) }))
            }
            srv.route("GET", "$root/places/suggestPlace") {
                val ev = event()
                json(places(ev).minByOrNull { p -> list.count { it.state != "canceled" && it.place.long("id") == p.long("id") } }
                    ?: fail(404, "No places"))
            }
            srv.route("GET", "$root/time") { json(obj("items" to intervals(event(), meId(), q("fromNow") == "true"))) }
            srv.route("GET", "$root/time/userEnabledTime") {
                json(obj("items" to intervals(event(), q("userId")?.toLongOrNull() ?: meId(), false)))
            }
            srv.route("POST", "$root/time/userEnabledTime") {
                val map = enabled.getOrPut(meId()) { HashMap() }
                obj.objs("userAvailableTimes").forEach { d ->
                    map[d.long("id") ?: return@forEach] = d.objs("availableTimeRanges")
                        .mapNotNull { r -> parseDate(r.str("startTime"))?.let { s -> parseDate(r.str("endTime"))?.let { s to it } } }
                }
                ok()
            }
            srv.route("GET", "$root/time/userDisabledTime") {
                val ev = event()
                val user = q("userId")?.toLongOrNull() ?: meId()
                val items = days(ev).flatMap { day ->
                    var t = day.start
                    val gaps = ArrayList<Pair<Date, Date>>()
                    for (r in ranges(ev, user, day).sortedBy { it.first }) {
                        if (r.first.after(t)) gaps += t to r.first
                        if (r.second.after(t)) t = r.second
                    }
                    if (day.end.after(t)) gaps += t to day.end
                    (gaps + booked(user).filter { it.start!! >= day.start && it.start!! < day.end }.map { it.start!! to end(it) })
                        .map { obj("day" to midnight(day.start), "startTime" to it.first, "endTime" to it.second) }
                }
                json(obj("items" to items))
            }
            srv.route("GET", "$root/time/userBookedTimeByDays") {
                val user = q("userId")?.toLongOrNull() ?: meId()
                json(obj("items" to booked(user).groupBy { midnight(it.start!!) }.map { (day, list) ->
                    obj("day" to day, "meetings" to list.map { m ->
                        obj("meetingPartnerId" to if (m.from == user) m.to else m.from, "startTime" to m.start, "endTime" to end(m))
                    })
                }))
            }
            srv.route("GET", "$root/time/suggestTime") {
                val ev = event()
                val a = q("userFromId")?.toLongOrNull() ?: meId()
                val b = q("userToId")?.toLongOrNull() ?: fail(400, "No partner")
                json(obj("meetingStartTime" to suggest(ev, a, b, q("placeId")?.toLongOrNull())))
            }
            srv.route("GET", "$root/time/minTimeSlotInMinutes") { json(obj("currentMeetingDuration" to slot(event()) / 60_000)) }
            srv.route("GET", "$root/time/isMeetingDaysAvailable") {
                json(obj("meetingsDaysAvailable" to days(event()).any { it.end.after(Date()) }))
            }
        }
    }
}
