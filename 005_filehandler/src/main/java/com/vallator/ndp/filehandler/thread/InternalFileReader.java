/*
 * Prepares and reads one internal-users file, handing each distinct line to an InternalFileParser
 * on the DTO's parser pool. The file is first sorted with an external merge sort so that lines
 * sharing a second field, which the parser reads as the MSISDN, are adjacent. It is then read
 * backwards line by line. A line is skipped when its second field equals that of the last
 * dispatched line, so at most one line per MSISDN is parsed. After the last line is queued, an
 * InternalDtoShutdownThread tears down the DTO while parsers may still be running.
 */
package com.vallator.ndp.filehandler.thread;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.dto.InternalFileDto;
import com.google.code.externalsorting.ExternalSort;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InternalFileReader implements Runnable {

    @Autowired ApplicationContext context;

    private final InternalFileDto file;
    private String line;

    // Constructor
    public InternalFileReader(InternalFileDto file) {
        this.file = file;
    }

    @Override
    public void run() {

        // Tags every log line of this run with the file name; the finally block clears it.
        ThreadContext.put("FILE", String.valueOf(this.file.getFile().getName()));

        ReversedLinesFileReader reader = null;

        try {
            NDPLogger.info("PREPARING FILE");

            long startTime = System.currentTimeMillis();

            // Sort the file in place by the second column, so duplicates end up adjacent (lines without one sort last)
            ExternalSort.mergeSortedFiles(
                    ExternalSort.sortInBatch(
                            this.file.getFile(),
                            (o1, o2) -> {
                                // When both lines have a second field, they sort descending by it,
                                // so "a,200" comes before "b,100". When only one has it, that one
                                // comes first. Otherwise whole lines are compared descending.
                                if (o2.split(",").length > 1 && o1.split(",").length > 1) {
                                    return o2.split(",")[1].compareTo(o1.split(",")[1]);
                                }
                                if (o2.split(",").length > 1 || o1.split(",").length > 1) {
                                    return o2.split(",").length > 1 ? 1 : -1;
                                }
                                return o2.compareTo(o1);
                            },
                            true
                    ),
                    new File(this.file.getFile().getPath()),
                    (o1, o2) -> {
                        // The same ordering as the batch sort, because merging the sorted chunks
                        // needs the identical comparator.
                        if (o2.split(",").length > 1 && o1.split(",").length > 1) {
                            return o2.split(",")[1].compareTo(o1.split(",")[1]);
                        }
                        if (o2.split(",").length > 1 || o1.split(",").length > 1) {
                            return o2.split(",").length > 1 ? 1 : -1;
                        }
                        return o2.compareTo(o1);
                    },
                    true
            );

            NDPLogger.info("PREPARING FILE TOOK " + (System.currentTimeMillis() - startTime) + " ms");

            // Reading backwards reverses the descending sort. Lines without a second field
            // therefore come first, then the rest ascending by that field. The reader uses the
            // platform default charset.
            reader = new ReversedLinesFileReader(this.file.getFile(), Charset.defaultCharset());

            NDPLogger.info("FILE READ STARTED");

            startTime = System.currentTimeMillis();

            // Holds the trimmed second field of the last dispatched line. Duplicates can only be
            // caught because the sort made them adjacent: fields 100, 100, 200 dispatch the first
            // 100 and the 200.
            String lastLine = "";

            do {
                this.line = reader.readLine();
                if (this.line != null) {
                    if (!this.line.trim().equals("")) {
                        String[] s = this.line.split(",");
                        // Lines with fewer than two fields are always dispatched, and the parser
                        // then rejects them as INVALID LINE.
                        if (s.length < 2 || !s[1].trim().equals(lastLine)) {
                            Runnable lineParser = context.getBean(
                                InternalFileParser.class,
                                line, file
                            );

                            // Only dispatched lines are counted; blank and duplicate lines are
                            // not.
                            this.file.setLineCount(this.file.getLineCount() + 1);

                            this.file.getParsersPool().execute(lineParser);

                            // lastLine starts empty and is only set from non-blank fields. So
                            // while it is still empty, a line whose second field is blank matches
                            // it and is skipped. After sorting, such lines come first among lines
                            // that have a second field.
                            if (s.length > 1 && !s[1].trim().equals("")) {
                                lastLine = this.line.split(",")[1].trim();
                            }
                        }
                    }
                }
            } while (this.line != null);

            NDPLogger.info("FILE READ TOOK " + (System.currentTimeMillis() - startTime) + " ms");

            // Reached only after the loop, once every line is queued. If reading throws, no
            // shutdown thread is started.
            InternalDtoShutdownThread shutdownThread = context.getBean(InternalDtoShutdownThread.class, file);
            shutdownThread.start();

        } catch (IOException e) {
            NDPLogger.debug("Error Reading File");
            NDPLogger.error("Error Reading File", e);
        } catch (BeansException e) {
            NDPLogger.debug("ERROR CREATING PARSER");
            NDPLogger.error("ERROR CREATING PARSER", e);
        } finally {
            // Close the reader
            if (reader != null) {
                // reader stays null when the sort throws, so there is nothing to close in that
                // case.
                try {
                    reader.close();
                } catch (IOException e) {
                    NDPLogger.error("ERROR CLOSING FILE READER", e);
                }
            }

            ThreadContext.clearMap();
        }
    }
}
