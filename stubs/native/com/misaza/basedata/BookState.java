package com.misaza.basedata;

import com.app.base.common.util.Size;
import com.misaza.reader.link.LocalService;
import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ImageSizeService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.text.struct.entity.Position;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the reader's native library "BaseData": what it knows of one book, kept per
 * bookPath because the reader builds many short-lived objects for the same book on several
 * threads. Block caches are written when the book is opened; pages are measured block by block,
 * the start block first, the rest when a parse or a lookup first needs them.
 */
final class BookState {

    /** Answers for an error: not a book of its type, unreadable, malformed, no content. */
    static final int UnsupportedType = 100, Unreadable = 399, Malformed = 400, NoContent = 402;

    private static final Map<String, BookState> Books = new ConcurrentHashMap<>();

    final Book book;
    private volatile BookText text;
    private volatile int[][] addresses = new int[0][];
    /** Page start numbers per block; null where a block is not measured yet. */
    private long[][] pages = new long[0][];
    private Paginator paginator;
    private volatile ReadAreaConfig config;
    private volatile LocalService localService;
    private long[] catalogTargets;
    private final Map<String, Size> imageSizes = new ConcurrentHashMap<>();
    volatile boolean cancelled;

    private BookState(Book book) {
        this.book = book;
    }

    static BookState of(Book book) {
        return Books.computeIfAbsent(book.bookPath, path -> new BookState(book));
    }

    static void clear(Book book) {
        Books.remove(book.bookPath);
    }

    /** The book as read from its file, or null when it can't be read. */
    synchronized BookText text() {
        if (text == null) {
            try {
                read();
            } catch (IOException e) {
                // stays unread
            }
        }
        return text;
    }

    /** Reads the book and writes its block caches; 0 when done, else the error number. */
    synchronized int open(ReaderClientService client) {
        if (addresses.length > 0) {
            return 0;
        }
        try {
            int result = text != null ? 0 : read();
            if (result != 0) {
                return result;
            }
            if (text.blocks.isEmpty()) {
                return NoContent;
            }
            int[][] written = new int[text.blocks.size()][];
            for (int b = 0; b < written.length; b++) {
                written[b] = BlockWriter.write(text.blocks.get(b), new File(client.getCachePath() + b + ".cache"));
            }
            addresses = written;
            pages = new long[written.length][];
            return 0;
        } catch (IOException e) {
            return Unreadable;
        }
    }

    private int read() throws IOException {
        File file = new File(book.bookPath);
        if (!file.isFile()) {
            return Unreadable;
        }
        if (book.bookType == Book.BookType.Txt) {
            text = TxtReader.read(book.bookPath);
            return 0;
        }
        byte[] magic = new byte[2];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(magic) != 2 || magic[0] != 'P' || magic[1] != 'K') {
                return UnsupportedType;
            }
        }
        try {
            text = EpubReader.read(book.bookPath);
            return 0;
        } catch (IOException e) {
            return Malformed;
        }
    }

    int blockCount() {
        return addresses.length;
    }

    int paragraphCount(int block) {
        return block >= 0 && block < addresses.length ? addresses[block].length : 0;
    }

    int paragraphAddress(int block, int paragraph) {
        return paragraph >= 0 && paragraph < paragraphCount(block) ? addresses[block][paragraph] : -1;
    }

    BookText.Block block(int block) {
        BookText text = this.text;
        return text != null && block >= 0 && block < text.blocks.size() ? text.blocks.get(block) : null;
    }

    /** Starts measuring anew with the client's read area: earlier pages are dropped. */
    synchronized void startPagination(ReaderClientService client) {
        config = client.getReadAreaConfig();
        localService = client.createLocalService();
        paginator = new Paginator(book, client);
        pages = new long[addresses.length][];
    }

    /** The page starts of a block, measured now if they aren't yet; empty when there are none. */
    long[] pages(int block) {
        if (block < 0 || block >= addresses.length) {
            return new long[0];
        }
        synchronized (this) {
            if (pages[block] == null) {
                if (paginator == null) {
                    return new long[0];
                }
                pages[block] = paginator.paginate(block, addresses[block].length);
            }
            return pages[block];
        }
    }

    /** Pages of blocks measured so far, without measuring more. */
    synchronized int measuredPageCount(int block) {
        return block < pages.length && pages[block] != null ? pages[block].length : 0;
    }

    /** Sets the handle to the page holding the position number; false, leaving it, when none. */
    boolean findPage(long number, PageIndexHandle handle) {
        if (number < 0) {
            return false;
        }
        Position position = new Position();
        position.fromNumber(number);
        int block = position.getBlockIndex();
        long[] starts = pages(block);
        // A block without pages gives way to the first page after it.
        while (starts.length == 0 && block + 1 < addresses.length) {
            starts = pages(++block);
            number = 0;
        }
        if (starts.length == 0) {
            return false;
        }
        int page = 0;
        while (page + 1 < starts.length && starts[page + 1] <= number) {
            page++;
        }
        handle.blockIndex = block;
        handle.pageIndex = page;
        return true;
    }

    /** The position number of an internal target "path#id" or "path", -1 when not in the book. */
    long targetNumber(String target) {
        BookText text = text();
        if (text == null || target == null) {
            return -1;
        }
        int hash = target.indexOf('#');
        String name = hash < 0 ? target : target.substring(0, hash);
        for (int b = 0; b < text.blocks.size(); b++) {
            BookText.Block block = text.blocks.get(b);
            if (block.name.equals(name)) {
                Integer paragraph = hash < 0 ? null : block.anchors.get(target.substring(hash + 1));
                int p = paragraph == null ? 0 : Math.min(paragraph, Math.max(block.paragraphs.size() - 1, 0));
                return new Position(b, p, 0).currentNumber();
            }
        }
        return -1;
    }

    /** The size an image is shown at: its own size, scaled down to fit the read area. */
    void imageSize(int block, int image, Size result) {
        BookText.Block b = block(block);
        ReadAreaConfig config = this.config;
        LocalService localService = this.localService;
        if (b == null || image < 0 || image >= b.images.size() || config == null) {
            result.width = 0;
            result.height = 0;
            return;
        }
        String path = b.images.get(image);
        Size size = imageSizes.computeIfAbsent(path, p -> localService.getImageSize(book.bookPath, p));
        new ImageSizeService().getImageSize(size.width, size.height, config.readWidth,
                config.readHeight - config.textSize, result);
    }

    /**
     * Index in catalog order and id of the catalog entry a position number lies in: the last one
     * starting at or before it. {-1, 0} when none.
     */
    int[] catalogEntry(long number) {
        long[] targets = catalogTargets();
        int[] found = {-1, 0};
        long best = -1;
        for (int i = 0; i < targets.length; i++) {
            long target = targets[i];
            if (target >= 0 && target <= number && target >= best) {
                best = target;
                found[0] = i;
                found[1] = i + 1;
            }
        }
        return found;
    }

    private synchronized long[] catalogTargets() {
        if (catalogTargets == null) {
            BookText text = text();
            List<BookText.Toc> entries = new ArrayList<>();
            if (text != null) {
                flatten(text.toc, entries);
            }
            catalogTargets = new long[entries.size()];
            for (int i = 0; i < catalogTargets.length; i++) {
                catalogTargets[i] = targetNumber(entries.get(i).href);
            }
        }
        return catalogTargets;
    }

    /** The entries in the order they are handed to the catalog: each before its children. */
    static void flatten(List<BookText.Toc> level, List<BookText.Toc> into) {
        for (BookText.Toc toc : level) {
            into.add(toc);
            flatten(toc.children, into);
        }
    }
}
