package com.zenmerex.homework.entity

/**
 * Posted on the EventBus. type 1: the collected books changed; 2: the history changed; 3: close the
 * scan and book-entry screens; 4: show or hide the answer pages' top bar.
 */
data class EventBusMessage(val type: Int)
