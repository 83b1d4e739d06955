/*
 * Builds the profile card for one event from the profile repository and derives a QR code bitmap
 * from it. data() follows the event's profile id, observes that profile's text fields and emits
 * each card into a shared replay flow. qr() reads only that flow, so it emits nothing until data()
 * is collected, and it then rebuilds the bitmap whenever the card changes. loggedIn() reports
 * whether the event's stored credentials hold a non-empty token. All three flows run their
 * upstream work on the IO dispatcher.
 */
package com.syrefen.profile.ui.card

import android.graphics.Bitmap
import app.qr.createQrBitmap
import com.syrefen.AttendeeTokens
import com.syrefen.attendees.NameJoiner
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileTextValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("OPT_IN_USAGE")
internal class ProfileCardModel(private val eventId: Long) : ProfileCardDataSource, KoinComponent {

    private val profileRepository by inject<ProfileRepository>()

    private val authRepository by inject<CredentialsDao>()

    // Last emitted card, replayed so the QR code can be built from it
    private val cardFlow = MutableSharedFlow<ProfileCardData>(replay = 1)

    /**
     * Null credentials, or a null or empty token, give false, and repeated equal states are
     * dropped.
     */
    override fun loggedIn(): Flow<Boolean> = authRepository.currentCredentials(eventId).map {
        !it?.token.isNullOrEmpty()
    }.distinctUntilChanged().flowOn(Dispatchers.IO)

    /**
     * flatMapLatest stops observing the previous profile's values when a new id arrives. Fields
     * that are absent or are not text values become null.
     */
    override fun data(): Flow<ProfileCardData> = profileRepository.observeProfileIds(eventId).flatMapLatest {
        profileRepository.observeProfileValues(
            it, setOf(
                "firstName",
                "lastName",
                "imageUrl",
                "company",
                "position"
            )
        ).map { attributes ->
            ProfileCardData(
                eventId = eventId,
                profileId = it,
                name = NameJoiner.joinNames(
                    attributes.filterIsInstance<ProfileTextValue>().firstOrNull { a -> a.fieldId == "firstName" }?.value,
                    attributes.filterIsInstance<ProfileTextValue>()
                        .firstOrNull { a -> a.fieldId == "lastName" }?.value
                ),
                image = attributes.filterIsInstance<ProfileTextValue>().firstOrNull { a -> a.fieldId == "imageUrl" }?.value,
                company = attributes.filterIsInstance<ProfileTextValue>().firstOrNull { a ->
                    a.fieldId == "company"
                }?.value,
                position = attributes.filterIsInstance<ProfileTextValue>().firstOrNull { a ->
                    a.fieldId == "position"
                }?.value
            )
        }
    }.onEach { cardFlow.emit(it) }.flowOn(Dispatchers.IO)

    /**
     * Cards equal in all six data-class fields do not rebuild the 500 by 500 bitmap.
     */
    override fun qr(): Flow<Bitmap> = cardFlow.distinctUntilChanged().map {
        AttendeeTokens.buildAttendeeToken(it.eventId, it.profileId, it.name)
    }.map { it.createQrBitmap(500, 500) }.flowOn(Dispatchers.IO)

}
