module HelloHelper
  def hello_output
    tag.span data: { target: "hello.output", action: "hello#reset" }
  end
end
