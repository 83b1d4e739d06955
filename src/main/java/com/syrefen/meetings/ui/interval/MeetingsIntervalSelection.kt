package com.syrefen.meetings.ui.interval

/**
 * Load states for one day's interval selection; the model emits LOADING first, then exactly one of
 * SUCCESS or ERROR.
 */
interface MeetingsIntervalSelection {

    /**
     * Состояние модели выбора интервалов для конкретного дня
     */
    enum class State {
        /**
         * Успешное состояние, списка интервалов загружен
         */
        SUCCESS,

        /**
         * Список интервалов загружается
         */
        LOADING,

        /**
         * Ошибка попытки получения списка интервалов
         */
        ERROR
    }
}
