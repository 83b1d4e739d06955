/*
 * Declares a Koin module that binds PrivacyPolicyStorage to one shared
 * DefaultPrivacyPolicyRepository.
 */
package com.allenex.syrefen.policy

import com.syrefen.privacy.data.DefaultPrivacyPolicyRepository
import com.syrefen.privacy.data.PrivacyPolicyStorage
import org.koin.dsl.module

val koinModuleAppServicePolicy = module {
    single<PrivacyPolicyStorage>() {
        // Koin fills each get() from other registered definitions, matched by the parameter's
        // type.
        DefaultPrivacyPolicyRepository(
            get(),
            get(),
            get(),
            get()
        )
    }
}
