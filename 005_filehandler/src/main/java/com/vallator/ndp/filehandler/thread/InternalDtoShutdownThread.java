/*
 * Calls InternalFileDto.destroy() on a separate thread. InternalFileReader starts one after it has
 * queued every line of a file, so the reader returns without waiting for teardown.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.filehandler.dto.InternalFileDto;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InternalDtoShutdownThread extends Thread {

    private final InternalFileDto dto;

    public InternalDtoShutdownThread(InternalFileDto dto) {
        this.dto = dto;
    }

    @Override
    public void run() {
        this.dto.destroy();
    }

}
