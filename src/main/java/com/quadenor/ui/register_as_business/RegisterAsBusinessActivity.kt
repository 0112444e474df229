package com.quadenor.ui.register_as_business

import com.quadenor.ui.register_as_individual.RegisterAsIndividual

/**
 * Registers a business account (account_type "1"): the individual form with the company name.
 * Opened from RegisterStepOneActivity with the extras Mobile and CountryCode, or from the dashboard
 * with none, in which case the stored login (USER_ID, USER_MOBILENUMER, USER_COUNTRYCODE) is upgraded.
 */
class RegisterAsBusinessActivity : RegisterAsIndividual() {
    override val accountType = "1"
}
