/*
 * Runs real programs through Command, mostly echo, so the program's own output shows which
 * arguments it received. The tests check how parts are rendered with each prefix, separator and
 * quote, and that quoting never leaks into the values. They also check that a non-zero exit
 * becomes a CommandException carrying the exit code, and that blank parts are refused before
 * anything runs.
 */
package com.vu.au.helpers.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vu.au.helpers.exceptions.CommandException;

import javax.management.InvalidAttributeValueException;

import org.junit.Test;

public class CommandTest {

    @Test
    public void runsCommandWithArgumentInputAndOutput() throws Exception {
        Command command = new Command("echo").setOption("x").setArgument("name", "value").setInput("in").setOutput("out");
        // The stored parts show their values single-quoted, yet run() shows echo received them
        // without quotes, so the quotes only group words for the shell.
        assertEquals("echo -x -name 'value' 'in' 'out'", command.getCommand() + command.getOptions().get(0)
                + command.getArguments().get(0) + command.getInput() + command.getOutput());
        assertEquals("-x -name value in out", command.run());

        Command colon = new Command("echo", Prefix.DOUBLE_DASH, Separator.EQUAL, Quote.DOUBLE).setArgument("k", "v");
        // With a double-dash prefix, an equals separator and double quotes, the argument reaches
        // echo as "--k=v".
        assertEquals("--k=v", colon.run());
    }

    @Test
    public void valueWithSpaceOrQuoteReachesProgramAsOneUnquotedArgument() throws Exception {
        assertEquals("two words", new Command("echo").setInput("two words").run());
        // An apostrophe inside a value would close a plain single-quoted shell word; the expected
        // output shows "it's mine.mp4" still arrives as one intact argument.
        assertEquals("-name it's mine.mp4", new Command("echo").setArgument("name", "it's mine.mp4").run());
    }

    @Test
    public void nonZeroExitIsCommandExceptionWithExitCode() throws Exception {
        try {
            // ls exits with 2 when a named path does not exist, and the test expects that code to
            // be passed on through the exception.
            new Command("ls").setInput("/no/such/helpers/file").run();
            fail("no exception");
        } catch (CommandException e) {
            assertEquals(2, e.getReturnCode());
        }
    }

    @Test
    public void blankPartsAreRejected() {
        // Counting rejections, instead of failing at the first one, proves that each of the four
        // setters throws on its own: a blank option, an empty name, an empty value and a null
        // input.
        int rejected = 0;
        Command command = new Command("echo");
        try { command.setOption(" "); } catch (InvalidAttributeValueException e) { rejected++; }
        try { command.setArgument("", "v"); } catch (InvalidAttributeValueException e) { rejected++; }
        try { command.setArgument("k", ""); } catch (InvalidAttributeValueException e) { rejected++; }
        try { command.setInput(null); } catch (InvalidAttributeValueException e) { rejected++; }
        assertEquals(4, rejected);
    }
}
