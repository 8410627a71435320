/*
 * Builds and runs an external program from a program name plus options, named arguments, one input
 * and one output. Each part is built with the command's prefix, separator and quote at the moment
 * it is added. The setters return this so calls can chain, and they throw
 * InvalidAttributeValueException when a name or value is blank. run() walks options, then
 * arguments, then input, then output, and builds two things from them: a quoted string for the log
 * and for errors, and a list of words for Apache Commons Exec. It runs the process, gathers its
 * output through CommandOutputCollector, and either returns that text or throws CommandException.
 */
package com.vu.au.helpers.command;

import com.vu.au.helpers.exceptions.CommandException;
import com.vu.au.helpers.logging.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Command {
	/*------------------------------------------------------------*/
	// Constants
	/*------------------------------------------------------------*/
	private static final int RETURN_CODE_SUCCESS = 0;
	/**
	 * Initial returnCode, which stays unchanged when execute throws IOException, for example when
	 * the program cannot be started.
	 */
	private static final int RETURN_CODE_ERROR = -1;
	/*------------------------------------------------------------*/
	// Attributes
	/*------------------------------------------------------------*/
	@Log
	Logger log = LogManager.getLogger(Command.class);
	/**
	 * Copied into each new Argument, and prefix into each new Option, when it is created; Command
	 * has no setters for these, so they are fixed per instance.
	 */
	private Prefix prefix;
	private Separator separator;
	private Quote quote;
	/**
	 * Options and arguments keep insertion order and allow duplicates, while input and output hold
	 * at most one each and a later set call replaces the earlier one.
	 */
	private List<Option> options = new ArrayList<>();
	private List<Argument> arguments = new ArrayList<>();
	private String command;
	private Argument input;
	private Argument output;
	/*------------------------------------------------------------*/
	// Constructors
	/*------------------------------------------------------------*/
	public Command() {
		// Defaults are a dash prefix, a blank separator, a single quote and a fixed default
		// program name.
		this.prefix = Prefix.DASH;
		this.separator = Separator.BLANK;
		this.quote = Quote.SINGLE;
		this.command = "mediainfo";
	}
	
	public Command(String command) {
		this.prefix = Prefix.DASH;
		this.separator = Separator.BLANK;
		this.quote = Quote.SINGLE;
		this.command = command;
	}
	
	public Command(String command, Prefix prefix, Separator separator, Quote quote) {
		this.prefix = prefix;
		this.separator = separator;
		this.quote = quote;
		this.command = command;
	}
	
	/*------------------------------------------------------------*/
	// Methods
	/*------------------------------------------------------------*/
	public Command setOption(String commandOption) throws InvalidAttributeValueException {
		Option option = new Option(prefix, commandOption);
		this.options.add(option);
		return this;
	}
	
	public Command setOptions(List<String> commandOptions) throws InvalidAttributeValueException {
		for (String commandOption : commandOptions) {
			Option option = new Option(prefix, commandOption);
			this.options.add(option);
		}
		return this;
	}
	
	public Command clearOptions() {
		this.options.clear();
		return this;
	}
	
	public Command setArgument(String commandArgument, String commandValue) throws InvalidAttributeValueException {
		Argument argument = new Argument(prefix, commandArgument, separator, commandValue, quote);
		this.arguments.add(argument);
		return this;
	}
	
	public Command setArgument(String commandArgument, List<String> commandValues) throws InvalidAttributeValueException {
		// Values are joined with commas into one value, so a, b gives a,b; an empty list gives an
		// empty string, which Argument rejects as blank.
		String commandValue = String.join(",", commandValues);
		Argument argument = new Argument(prefix, commandArgument, separator, commandValue, quote);
		this.arguments.add(argument);
		return this;
	}

	public Command setArguments(Map<String,String> commandArguments) throws InvalidAttributeValueException {
		// Arguments are added in the map's key iteration order, so an ordered map is needed when
		// their order on the command line matters.
		for (String commandArgument : commandArguments.keySet()) {
			Argument argument = new Argument(prefix, commandArgument, separator, commandArguments.get(commandArgument), quote);
			this.arguments.add(argument);
		}
		return this;
	}
	
	public Command clearArguments() {
		this.arguments.clear();
		return this;
	}
	
	public Command setInput(String commandInput) throws InvalidAttributeValueException {
		// Without a prefix the input is a bare value that becomes one word; the display string
		// shows it as a space followed by the quoted value.
		Argument input = new Argument(commandInput, quote);
		this.input = input;
		return this;
	}

	public Command setInput(String commandArgument, String commandInput) throws InvalidAttributeValueException {
		Argument input = new Argument(prefix, commandArgument, separator, commandInput, quote);
		this.input = input;
		return this;
	}
	
	public Command setInputs(List<String> commandInputs) throws InvalidAttributeValueException {
		String commandInput = String.join(",", commandInputs);
		Argument input = new Argument(commandInput, quote);
		this.input = input;
		return this;
	}
	
	public Command setInputs(String commandArgument, List<String> commandInputs) throws InvalidAttributeValueException {
		String commandInput = String.join(",", commandInputs);
		Argument input = new Argument(prefix, commandArgument, separator, commandInput, quote);
		this.input = input;
		return this;
	}
	
	public Command clearInput() {
		this.input = null;
		return this;
	}
	
	public Command setOutput(String commandOutput) throws InvalidAttributeValueException {
		Argument output = new Argument(commandOutput, quote);
		this.output = output;
		return this;
	}

	public Command setOutput(String commandArgument, String commandOutput) throws InvalidAttributeValueException {
		Argument output = new Argument(prefix, commandArgument, separator, commandOutput, quote);
		this.output = output;
		return this;
	}
	
	public Command clearOutput() {
		this.output = null;
		return this;
	}

	
	public String run() throws CommandException {
		StringBuffer command = new StringBuffer(this.command);
		// The program gets a list of words: each value is one word as it is, whatever quotes or
		// spaces it holds, and the quoted text is only what the log and a failure show
		CommandLine commandLine = CommandLine.parse(this.command);
		for (Option option : this.options) {
			command.append(option.toString());
			// The option text, such as " -v", is split on whitespace into words, so its leading
			// space is dropped and -v is passed.
			commandLine.addArguments(option.toString(), false);
		}
		for (Argument argument : this.arguments) {
			command.append(argument.toString());
			// With a blank separator an argument gives two words, such as -o and x y; with EQUAL
			// it gives the single word -o=x y.
			commandLine.addArguments(argument.getWords(), false);
		}
		if (this.input != null) {
			command.append(this.input.toString());
			commandLine.addArguments(this.input.getWords(), false);
		}
		if (this.output != null) {
			command.append(this.output.toString());
			commandLine.addArguments(this.output.getWords(), false);
		}
		log.info(String.format("Executing command:\n%s", command.toString()));
		CommandOutputCollector commandOutputCollector = new CommandOutputCollector();
		// One collector receives both stdout and stderr, so the returned text mixes the two
		// streams line by line.
		PumpStreamHandler pumpStreamHandler = new PumpStreamHandler(commandOutputCollector);
		DefaultExecutor defaultExecutor = new DefaultExecutor();
		defaultExecutor.setStreamHandler(pumpStreamHandler);
		// No fixed exit values: execute returns a non-zero exit value instead of throwing
		defaultExecutor.setExitValues(null);
		int returnCode = RETURN_CODE_ERROR;
		try {
			returnCode = defaultExecutor.execute(commandLine);
			if (returnCode != RETURN_CODE_SUCCESS) {
				// The collected output becomes the error message, so the caller sees what the
				// program printed before it exited non-zero.
				String message = String.format("Error while executing command: %s", commandOutputCollector.getLines());
				log.error(message);
				throw new CommandException(command.toString(), returnCode, message);
			}
			return commandOutputCollector.getLines();
		} catch (IOException e) {
			String message = String.format("Error while executing command: %s", commandOutputCollector.getLines());
			log.error(message, e);
			throw new CommandException(command.toString(), returnCode, message);
		}
	}

	/**
	 * Returns the live list, so changes made through it affect the next run().
	 */
	public List<Option> getOptions() {
		return options;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public String getCommand() {
		return command;
	}

	public Argument getInput() {
		return input;
	}

	public Argument getOutput() {
		return output;
	}

}
