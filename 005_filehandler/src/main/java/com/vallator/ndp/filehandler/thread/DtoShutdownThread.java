/*
 * Calls FileDto.destroy() on a separate thread, so the thread that starts it does not wait for the
 * DTO's teardown.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.filehandler.dto.FileDto;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DtoShutdownThread extends Thread {

    private final FileDto dto;

    public DtoShutdownThread(FileDto dto) {
        this.dto = dto;
    }

    @Override
    public void run() {
        this.dto.destroy();
    }

}
