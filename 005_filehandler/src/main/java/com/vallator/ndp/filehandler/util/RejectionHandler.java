package com.vallator.ndp.filehandler.util;

import com.vallator.ndp.common.util.BackPressurePolicy;

import org.springframework.stereotype.Component;

/**
 * RejectionHandler -
 * The file handler's pools' rejection handler: when a pool's queue is full, the submitting thread waits until
 * the queue has room (004_common's BackPressurePolicy).
 */
@Component
public class RejectionHandler extends BackPressurePolicy {
}
