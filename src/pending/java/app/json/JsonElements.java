package app.json;

import v3.p_2;
import v3.t_2;

import y3.n_2;

import java.io.EOFException;
import java.io.IOException;

public final class JsonElements {

    /**
     * Syntax and number-format failures become t_2, and any other I/O failure becomes v3.m_2.
     */
    public static v3.l_2 parse(c4.a_2 reader) throws p_2 {
        boolean isEmpty = true;
        try {
            reader.D0();
            // Cleared before parsing, so an EOFException from here on means a truncated document,
            // not an empty one.
            isEmpty = false;
            return n_2.X.b(reader);
        } catch (EOFException e) {
            // an empty document yields the null element, a truncated one is a syntax error
            if (isEmpty) {
                return v3.n_2.a;
            }
            throw new t_2(e);
        } catch (c4.d_2 | NumberFormatException e) {
            throw new t_2(e);
        } catch (IOException e) {
            throw new v3.m_2(e);
        }
    }

    public static void write(v3.l_2 jsonElement, c4.c_2 writer) throws IOException {
        n_2.X.d(writer, jsonElement);
    }
}
